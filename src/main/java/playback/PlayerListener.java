/*
 * Forwards three player events to the view. Cues are stored and then shown or hidden, size changes
 * rescale the video, and every playback-state change refreshes the spinner.
 */
package playback;

import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;

import com.alsavel.androidtv.view.RoPlayerView;

/**
 * The player view's listener on its player: routes cues to the active caption path, keeps the
 * video's aspect ratio and shows the buffering spinner.
 */
public final class PlayerListener implements Player.Listener {
    public final RoPlayerView view;
    public final int mode;

    public PlayerListener(RoPlayerView view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public void onCues(CueGroup cueGroup) {
        // The cues are kept on the view before the visibility update, so that update and later
        // redraws see the latest group.
        view.captionState = cueGroup;
        view.updateSubtitleVisibility(cueGroup);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        view.updateAspectRatio();
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // Every state change triggers the refresh, and the view decides from the player's state
        // whether to show the spinner.
        view.updateBufferingVisibility();
    }
}
