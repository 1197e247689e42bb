// Stands in for material's BottomSheetBehavior.StateSettlingTracker (a private class) as
// DispatchRunnable kind 5 (its merged settling runnable, created by nothing in the app) uses it:
// the posted flag, the behavior it belongs to, the target state and continueSettlingToState.
package bottomsheet;

public class StateSettlingTracker {
    public boolean isContinueSettlingRunnablePosted;
    public Object behavior;
    public int targetState;

    /**
     * Empty here; material's version sets targetState and posts the settling runnable.
     */
    public void continueSettlingToState(int state) {
    }
}
