// Stands in for androidx.recyclerview.widget.DiffUtil.PostponedUpdate (private in recyclerview),
// which HomeStateObserver's inlined copy of DiffResult.dispatchUpdatesTo uses: a move whose other
// end is not reached yet. otherPos is its position counted from the end of the current list.
package app.diff;

public final class DiffTrace {
    public final int posInOwnerList;
    public final boolean removal;
    public int otherPos;

    public DiffTrace(int posInOwnerList, boolean removal, int otherPos) {
        this.posInOwnerList = posInOwnerList;
        this.removal = removal;
        this.otherPos = otherPos;
    }
}
