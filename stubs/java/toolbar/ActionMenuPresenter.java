// Stands in for appcompat's ActionMenuPresenter as DispatchRunnable kind 8 (merged from appcompat,
// created by nothing in the app) uses it: showOverflowMenu (l).
package n;

public class k_2 {
    public boolean l() {
        return false;
    }
}
