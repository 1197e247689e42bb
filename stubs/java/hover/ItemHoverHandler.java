// Stand-in for the MenuItemHoverListener that appcompat's CascadingMenuPopup keeps (an anonymous
// class of that package-private popup). Only the owner AuthActivateTask reads.
package hover;

public class ItemHoverHandler {
    public Object owner;
}
