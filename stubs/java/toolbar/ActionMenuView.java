// Stands in for the private presenter of appcompat's ActionMenuView that DispatchRunnable kind 8
// (merged from appcompat, created by nothing in the app) reads.
package toolbar;

public class ActionMenuView {
    public ActionMenuPresenter presenter;
}
