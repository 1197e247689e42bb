/*
 * Single-method callback with no arguments, usable as a lambda; PollCallback implements it.
 */
package controls;

/** Told when the control bar's back button is clicked. */
public interface BackListener {
    void onClick();
}
