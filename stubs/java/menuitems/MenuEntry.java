// Stands in for appcompat's MenuItemImpl as G_2 mode 7 (created by nothing in the app) uses it.
package menuitems;

public interface MenuEntry {
    boolean collapseActionView();
}
