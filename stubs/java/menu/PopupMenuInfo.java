// Stand-in for appcompat's CascadingMenuPopup.CascadingMenuInfo, which is package-private in the
// library and so cannot be named from app code. Only the member AuthActivateTask reads.
package menu;

import androidx.appcompat.view.menu.MenuBuilder;

public class PopupMenuInfo {
    public MenuBuilder menu;
}
