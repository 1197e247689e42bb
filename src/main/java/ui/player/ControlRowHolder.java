package ui.player;

import android.widget.LinearLayout;

/**
 * Pairs a settings row with its fragment and mode.
 */
public final class ControlRowHolder {

    /**
     * Immutable bundle of the fragment, a settings row and a mode value.
     */
    public final PlayerSettingsFragment fragment;
    public final LinearLayout row;
    public final int mode;

    public ControlRowHolder(PlayerSettingsFragment fragment, LinearLayout row, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.row = row;
    }
}
