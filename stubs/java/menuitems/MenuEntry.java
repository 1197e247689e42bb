// Stands in for appcompat's MenuItemImpl as ViewClickListener mode 7 (created by nothing in the app) uses it.
package menuitems;

public interface MenuEntry {
    boolean collapseActionView();
}
