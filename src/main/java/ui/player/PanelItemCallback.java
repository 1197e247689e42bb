/*
 * Pairs a settings panel with a mode value: 1 for the quality list and 0 for the speed list.
 */
package ui.player;

public final class PanelItemCallback {

    public final int mode;
    public final SettingsPanelFragment fragment;

    public PanelItemCallback(SettingsPanelFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
}
