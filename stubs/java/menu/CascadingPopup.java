// Stand-in for appcompat's CascadingMenuPopup (package-private in the library, so app code cannot
// name it). Only the flag AuthActivateTask sets.
package menu;

public class CascadingPopup {
    public boolean shouldCloseImmediately;
}
