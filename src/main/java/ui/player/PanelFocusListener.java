/*
 * Redraws the settings panel's tab colors whenever the attached tab gains or loses focus, so a
 * focused tab shows dark text; every mode runs the same call.
 */
package ui.player;

import android.view.View;

public final class PanelFocusListener implements View.OnFocusChangeListener {

    public final int mode;
    public final SettingsPanelFragment fragment;

    public PanelFocusListener(SettingsPanelFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (mode) {
            case 0:
                fragment.updateTabColors();
                break;
            default:
                fragment.updateTabColors();
                break;
        }
    }
}
