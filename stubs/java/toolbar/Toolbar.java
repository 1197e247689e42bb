// Stands in for the private menu view of appcompat's Toolbar that DispatchRunnable kind 8 (the
// toolbar's merged "show overflow menu" runnable, created by nothing in the app) reads, and its
// private expanded-menu presenter that ViewClickListener mode 7 (its merged collapse listener) reads.
package toolbar;

public class Toolbar {
    public ActionMenuView actionMenuView;
    public toolbarmenu.ExpandedItemHolder expandedMenuPresenter;
}
