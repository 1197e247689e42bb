/*
 * A Runnable that calls showError with the stored message on the stored activity when it runs.
 * kind is stored but does not change what run() does.
 */
package ads;

import com.alsavel.androidtv.view.activity.PlayerActivity;

/**
 * Shows a player error on the main thread (PlayerActivity.showError posts itself through this).
 */
public final class ErrorTask implements Runnable {
    public final int kind;
    public final PlayerActivity activity;
    public final String message;

    public ErrorTask(int kind, PlayerActivity activity, String message) {
        this.kind = kind;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.showError(message);
    }
}
