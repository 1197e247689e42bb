package ui.player;

import android.view.View;

/** Forwards focus changes of a style swatch to the settings fragment. */
public final class ItemFocusListener implements View.OnFocusChangeListener {

    public final PlayerSettingsFragment fragment;
    public final int color;
    public final int selectedColor;

    public ItemFocusListener(PlayerSettingsFragment fragment, int color, int selectedColor) {
        this.fragment = fragment;
        this.color = color;
        this.selectedColor = selectedColor;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // A swatch counts as current when its color equals selectedColor, so selectedColor carries the selected
        // color.
        fragment.styleSwatch(color, view, color == selectedColor, hasFocus);
    }
}
