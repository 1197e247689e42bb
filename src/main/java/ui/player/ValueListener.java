/*
 * Single callback taking an int; ProgressListener passes user-set seek bar progress through it.
 */
package ui.player;

public interface ValueListener {
    void onValueChanged(int value);
}
