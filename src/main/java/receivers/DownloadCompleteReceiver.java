/*
 * Watches download completions. It reacts only to the one whose id matches the dialog's stored
 * download id.
 */
package receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ui.player.UpdateDialogFragment;

/**
 * DOWNLOAD_COMPLETE receiver of the update dialog: when the dialog's own download ends, the dialog
 * checks its result.
 */
public final class DownloadCompleteReceiver extends BroadcastReceiver {
    public final UpdateDialogFragment fragment;
    public final int kind;

    public DownloadCompleteReceiver(UpdateDialogFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the extra is missing, -1 is returned, which never counts as a match.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        // Broadcasts for other downloads are ignored, so the dialog only checks its own result.
        if (id != -1L && id == fragment.downloadId) {
            fragment.checkDownloadResult();
        }
    }
}
