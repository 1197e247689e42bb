/*
 * Wraps a ValueListener as a SeekBar listener and forwards new progress values; touch start and
 * stop are ignored, and setProgress calls made in code are not passed on.
 */
package ui.player;

import android.widget.SeekBar;

public final class ProgressListener implements SeekBar.OnSeekBarChangeListener {
    public final ValueListener callback;

    public ProgressListener(ValueListener valueListener) {
        this.callback = valueListener;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only react to changes made by the user.
        if (fromUser) {
            this.callback.onValueChanged(progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
