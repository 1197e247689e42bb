/*
 * Runnable that puts D-pad focus into the seek list once it is shown. It maps the player's current
 * position to a cue index and focuses that row, falling back to the list itself.
 */
package seek;

import android.view.View;

import com.alsavel.androidtv.view.RoControlView;

/**
 * Posted when the seek list opens: moves focus to the thumbnail at the playing position, or to
 * the list itself while that row is not laid out yet.
 */
public final class ControlRunnable implements Runnable {
    public final RoControlView controller;
    /**
     * Stored but not read by run.
     */
    public final int mode;

    public ControlRunnable(RoControlView controller, int mode) {
        this.controller = controller;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (controller.seekList == null) {
            return;
        }
        View row = null;
        // The adapter, the player and a layout manager are all needed to find the row. If any is
        // missing, focus falls back to the list.
        if (controller.seekAdapter != null && controller.player != null && controller.seekList.getLayoutManager() != null) {
            int index = controller.seekAdapter.indexOfPosition(controller.player.getCurrentPosition());
            // findViewByPosition returns null for a row that is not laid out or is off screen.
            row = controller.seekList.getLayoutManager().findViewByPosition(index);
        }
        if (row != null) {
            row.requestFocus();
        } else {
            controller.seekList.requestFocus();
        }
    }
}
