/*
 * Maps a seek-bar progress value to one of the given levels. It stores that level in the
 * fragment's settings position, updates the label and has the fragment apply the settings.
 */
package listener;

import android.widget.TextView;

import ui.player.PlayerSettingsFragment;
import ui.player.ValueListener;

/**
 * The subtitle height bar: progress 0..count-1 picks one of the levels, which is shown, saved and
 * applied.
 */
public final class LevelSeekListener implements ValueListener {
    public final PlayerSettingsFragment fragment;
    public final int[] levels;
    public final TextView label;
    public final int count;

    public LevelSeekListener(PlayerSettingsFragment fragment, int[] levels, TextView label, int count) {
        this.fragment = fragment;
        this.levels = levels;
        this.label = label;
        this.count = count;
    }

    @Override
    public void onValueChanged(int progress) {
        // Progress is clamped to the shorter of count and levels. With count 5 and five levels,
        // progress 7 gives index 4 and progress -1 gives index 0.
        int index = Math.max(0, Math.min(progress, Math.min(count, levels.length) - 1));
        // The level value is stored, not the index, and it must be set before applySettings reads
        // the settings.
        fragment.settings.position = levels[index];
        fragment.setLevelLabel(label, index);
        fragment.applySettings();
    }
}
