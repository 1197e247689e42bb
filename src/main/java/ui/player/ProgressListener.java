package ui.player;

import android.widget.SeekBar;

public final class ProgressListener implements SeekBar.OnSeekBarChangeListener {
    public final ValueListener callback;

    public ProgressListener(ValueListener valueListener) {
        this.callback = valueListener;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Only react to changes made by the user.
        if (z) {
            this.callback.onValueChanged(i);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
