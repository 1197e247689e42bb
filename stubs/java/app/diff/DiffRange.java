// Stands in for androidx.recyclerview.widget.DiffUtil.Range (package-private in recyclerview), which
// HomeStateObserver's inlined copy of DiffUtil.calculateDiff uses: the old/new index range still to
// be diffed.
package app.diff;

public final class DiffRange {
    public int oldStart;
    public int oldEnd;
    public int newStart;
    public int newEnd;

    public int oldSize() {
        return oldEnd - oldStart;
    }

    public int newSize() {
        return newEnd - newStart;
    }
}
