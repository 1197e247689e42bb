/*
 * Mode 0 dismisses the panel dialog, mode 1 shows its left tab, and any other value shows the
 * right tab; SettingsPanelFragment binds 0, 1 and 2 to its close button and two tabs.
 */
package ui.player;

import android.view.View;

/**
 * Click handling for the settings panel's close button and tabs.
 */
public final class PanelClickListener implements View.OnClickListener {

    public final int mode;
    public final SettingsPanelFragment fragment;

    public PanelClickListener(SettingsPanelFragment fragment, int mode) {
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
