// Stands in for androidx.recyclerview.widget.DiffUtil.Snake (package-private in recyclerview), which
// HomeStateObserver's inlined copy of DiffUtil.calculateDiff uses: the middle snake of a range.
package app.diff;

public final class DiffSnake {
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public boolean reverse;

    /** The length of the snake's diagonal part. */
    public int size() {
        return Math.min(endX - startX, endY - startY);
    }
}
