/*
 * Turns a slider progress into one of the fragment's settings, chosen by mode, shows the value in
 * valueText and calls applySettings.
 */
package ui.player;

import android.widget.TextView;

import java.util.Locale;

public final class ValueChangeListener implements ValueListener {

    public final int mode;
    public final PlayerSettingsFragment fragment;
    public final TextView valueText;

    public ValueChangeListener(PlayerSettingsFragment fragment, TextView textView, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.valueText = textView;
    }

    @Override
    public final void onValueChanged(int progress) {
        switch (mode) {
            case 0: {
                // Font size is progress plus 15, stored within 15 to 32; progress 5 gives 20.
                float size = progress + 15f;
                fragment.settings.fontSize = Math.max(15f, Math.min(32f, size));
                String text = String.valueOf(Math.round(size));
                valueText.setText(text);
                fragment.applySettings();
                return;
            }
            case 1: {
                // Opacity is progress / 100, capped at 0.9; progress 50 stores 0.5 and shows 50%.
                fragment.settings.backgroundOpacity = Math.max(0f, Math.min(0.9f, progress / 100f));
                String text = progress + "%";
                valueText.setText(text);
                fragment.applySettings();
                return;
            }
            default:
                // Delay is progress / 10 minus 5, kept within ±5 s; progress 62 stores 1.2 and
                // shows +1.2s, with Locale.US keeping a dot as the decimal mark.
                fragment.settings.audioDelay = Math.max(-5f, Math.min(5f, progress / 10f + -5f));
                valueText.setText(String.format(Locale.US, "%+.1fs", fragment.settings.getAudioDelay()));
                fragment.applySettings();
        }
    }
}
