/*
 * Each constructor sets one target and leaves the other null, so an instance does one job only.
 * One built on the view only moves focus back to it; one built on a handler only forwards back
 * clicks. Both methods check for null, so the unused side does nothing.
 */
package controls;

import android.view.View;

import com.alsavel.androidtv.view.RoPlayerView;

/**
 * Adapts the player view to the control bar's listeners: a hidden bar gives focus back to the
 * player view, so D-pad keys reach it again; the bar's back button goes to the back handler.
 */
public final class PollCallback implements VisibilityListener, BackListener {
    public final RoPlayerView playerView;
    public final FailureCallback backListener;

    public PollCallback(RoPlayerView playerView) {
        this.playerView = playerView;
        this.backListener = null;
    }

    public PollCallback(FailureCallback backListener) {
        this.playerView = null;
        this.backListener = backListener;
    }

    @Override
    public void onVisibilityChange(int visibility) {
        if (playerView != null && visibility != View.VISIBLE) {
            // Any value other than VISIBLE, such as GONE or INVISIBLE, moves focus back to the
            // player view.
            playerView.requestFocus();
        }
    }

    @Override
    public void onClick() {
        if (backListener != null) {
            backListener.onBackClick();
        }
    }
}
