// Stands in for appcompat Toolbar's private expanded-menu presenter that ViewClickListener mode 7 (the toolbar's
// merged collapse listener, created by nothing in the app) reads.
package toolbarmenu;

import menuitems.MenuEntry;

public class ExpandedItemHolder {
    /** The expanded action view's menu item, or null. */
    public MenuEntry expandedItem;
}
