/*
 * Small holder that lets the seek adapter reach the control view.
 */
package playback;

import com.alsavel.androidtv.view.RoControlView;

/**
 * The seek list's click target: the control view whose player a clicked thumbnail seeks.
 */
public final class PollCallback {
    public final RoControlView view;

    public PollCallback(RoControlView view) {
        this.view = view;
    }
}
