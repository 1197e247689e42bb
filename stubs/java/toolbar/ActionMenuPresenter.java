// Stands in for appcompat's ActionMenuPresenter (package-private in the library) as DispatchRunnable
// kind 8 (merged from appcompat, created by nothing in the app) uses it: showOverflowMenu.
package toolbar;

public class ActionMenuPresenter {
    public boolean showOverflowMenu() {
        // Shows nothing, unlike appcompat.
        return false;
    }
}
