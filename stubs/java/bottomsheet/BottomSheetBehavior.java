// Stands in for the package-private state of material's BottomSheetBehavior that DispatchRunnable
// kind 5 (merged from material, created by nothing in the app) reads: the drag helper, the state
// and setStateInternal.
package bottomsheet;

import androidx.customview.widget.ViewDragHelper;

public class BottomSheetBehavior {
    public ViewDragHelper viewDragHelper;
    public int state;

    /**
     * Empty here; material's setStateInternal stores the state and notifies the callbacks.
     */
    public void setStateInternal(int state) {
    }
}
