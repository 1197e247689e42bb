/*
 * Mode 0 lowers the seek bar's progress by 5 and any other mode raises it, with the result clamped
 * to 0 through getMax(); for example 98 on a bar with max 100 becomes 100, and 3 stepping down
 * becomes 0.
 */
package ui.player;

import android.view.View;
import android.widget.SeekBar;

/** Steps a seek bar down or up by 5, within its range. */
public final class SeekStepClickListener implements View.OnClickListener {
    public final int mode;
    public final PlayerSettingsFragment fragment;
    public final SeekBar seekBar;

    public SeekStepClickListener(PlayerSettingsFragment fragment, SeekBar seekBar, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                seekBar.setProgress(Math.max(0, Math.min(seekBar.getMax(), seekBar.getProgress() - 5)));
                break;
            default:
                seekBar.setProgress(Math.max(0, Math.min(seekBar.getMax(), seekBar.getProgress() + 5)));
                break;
        }
    }
}
