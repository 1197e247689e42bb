package ui.player;

import android.view.View;

/** Forwards focus changes of a style swatch to the settings fragment. */
public final class ItemFocusListener implements View.OnFocusChangeListener {

    public final PlayerSettingsFragment fragment;
    public final int index;
    public final int mode;

    public ItemFocusListener(PlayerSettingsFragment fragment, int idx, int mode) {
        this.fragment = fragment;
        this.index = idx;
        this.mode = mode;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // A swatch counts as current when its index equals mode, so mode carries the selected
        // index.
        fragment.styleSwatch(index, view, index == mode, hasFocus);
    }
}
