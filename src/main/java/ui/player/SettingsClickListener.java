/*
 * Mode 0 dismisses the player settings dialog, mode 1 opens its left tab through selectTab(true),
 * and any other value opens the right tab through selectTab(false); each instance acts on the
 * fragment it was built with.
 */
package ui.player;

import android.view.View;

/**
 * Click handling for the player settings close button and tabs.
 */
public final class SettingsClickListener implements View.OnClickListener {

    public final int mode;
    public final PlayerSettingsFragment fragment;

    public SettingsClickListener(PlayerSettingsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                fragment.dismiss();
                break;
            case 1:
                fragment.selectTab(true);
                break;
            default:
                fragment.selectTab(false);
                break;
        }
    }
}
