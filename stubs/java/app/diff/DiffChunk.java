// Stands in for androidx.recyclerview.widget.DiffUtil.Diagonal (package-private in recyclerview),
// which HomeStateObserver's inlined copy of DiffUtil.calculateDiff uses: a run of size matching
// items starting at oldPos in the old list and newPos in the new list.
package app.diff;

public final class DiffChunk {
    public final int oldPos;
    public final int newPos;
    public final int size;

    public DiffChunk(int oldPos, int newPos, int size) {
        this.oldPos = oldPos;
        this.newPos = newPos;
        this.size = size;
    }
}
