/*
 * Takes a View visibility constant; PollCallback reacts only to values other than VISIBLE.
 */
package controls;

/** Told when the control bar is shown (VISIBLE) or hidden (GONE). */
public interface VisibilityListener {
    void onVisibilityChange(int visibility);
}
