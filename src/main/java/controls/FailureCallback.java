/*
 * Single-method interface; PollCallback forwards the bar's back click to it when one is set.
 */
package controls;

/** The player view's back handler: leaves playback (PlayerCallback). */
public interface FailureCallback {
    void onBackClick();
}
