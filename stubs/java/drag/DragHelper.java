// Stand-in for the view drag helper that material's SwipeDismissBehavior keeps in a package-private
// field (androidx.customview.widget.ViewDragHelper); only what library kind 13 of
// view/fragment/TaskRunnable uses. Nothing in the app creates that kind.
package drag;

public class DragHelper {
    /** The behaviour's drag helper; no public API gives it, so there is none here. */
    public static DragHelper of(Object swipeDismissBehavior) {
        return null;
    }

    public boolean continueSettling() {
        return false;
    }
}
