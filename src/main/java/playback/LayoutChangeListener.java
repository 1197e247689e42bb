/*
 * Rescales the trailer frame from two kinds of event: texture-view relayouts and video-size
 * changes from the player.
 */
package playback;

import android.view.View;

import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;

import com.alsavel.androidtv.view.RoTrailerPlayerView;

/**
 * Keeps the trailer frame at the video's aspect ratio when its texture view is laid out again or
 * the video size changes.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener, Player.Listener {
    /**
     * The single view both callbacks act on. It is registered as a layout listener and as a player
     * listener.
     */
    public final RoTrailerPlayerView view;

    public LayoutChangeListener(RoTrailerPlayerView view) {
        this.view = view;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        // The layout coordinates are ignored, because the view reads its current sizes itself when
        // recomputing.
        view.updateAspectRatio();
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        view.updateAspectRatio();
    }
}
