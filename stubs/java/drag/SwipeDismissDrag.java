// Stands in for the package-private viewDragHelper field of material's SwipeDismissBehavior, which
// library kind 13 of view/fragment/TaskRunnable (its merged SettleRunnable) reads. Nothing in the
// app creates that kind.
package drag;

import androidx.customview.widget.ViewDragHelper;

public final class SwipeDismissDrag {
    private SwipeDismissDrag() {
    }

    /** The behaviour's drag helper; no public API gives it, so there is none here. */
    public static ViewDragHelper viewDragHelper(Object swipeDismissBehavior) {
        return null;
    }
}
