// Stands in for appcompat's DropDownListView (package-private in the library) as DispatchRunnable
// kind 6 (its merged ResolveHoverRunnable, created by nothing in the app) uses it: the pending
// runnable and drawableStateChanged.
package menu;

public class DropDownListView {
    public Object resolveHoverRunnable;

    /**
     * Does nothing in this stub.
     */
    public void drawableStateChanged() {
    }
}
