/*
 * Runnable that passes a stored visibility flag to the player activity.
 */
package tasks;

import com.alsavel.androidtv.view.activity.PlayerActivity;

/**
 * Shows or hides the player's loading overlay on the main thread.
 */
public final class VisibilityTask implements Runnable {
    /**
     * Stored but not read by run.
     */
    public final int kind;
    public final PlayerActivity activity;
    public final boolean visible;

    public VisibilityTask(int kind, PlayerActivity activity, boolean visible) {
        this.kind = kind;
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        // The flag is passed unchanged, and the activity decides how the overlay changes.
        activity.setLoadingVisible(visible);
    }
}
