/*
 * One click listener serves three update-dialog buttons, picked by action: 0 downloads the
 * package, 1 dismisses, any other value cancels. All state lives on the UpdateDialogFragment:
 * downloadId (-1 when none), downloadManager, receiver, progressTask and the downloading flag, so
 * start and cancel must undo each other's steps. Starting enqueues a DownloadManager request,
 * registers a completion receiver and posts a polling task to the handler; cancelling stops
 * polling, removes the download and unregisters the receiver.
 */
package ui.player;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;
import receivers.DownloadCompleteReceiver;

import com.alsavel.androidtv.model.LatestVersionResponse;

public final class UpdateButtonListener implements View.OnClickListener {
    public final int action;
    public final UpdateDialogFragment fragment;

    public UpdateButtonListener(UpdateDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                LatestVersionResponse response = fragment.updateInfo;
                // Without a response or a download link the click does nothing, not even showing
                // loading.
                if (response != null && response.getLinkDownload() != null) {
                    fragment.setLoading(true);
                    fragment.downloading = true;
                    fragment.downloadManager = (DownloadManager) fragment.requireContext().getSystemService(Context.DOWNLOAD_SERVICE);
                    // Any earlier download is removed first, so only one id is ever tracked.
                    long previousId = fragment.downloadId;
                    if (previousId != -1L) {
                        fragment.downloadManager.remove(previousId);
                        fragment.downloadId = -1L;
                    }
                    DownloadManager.Request request = new DownloadManager.Request(
                            Uri.parse(fragment.updateInfo.getLinkDownload()));
                    request.setTitle("Cinema App Update");
                    request.setDescription("Đang tải bản cập nhật...");
                    // Saved under a fixed name in the app's external files folder, so every
                    // download targets the same file.
                    request.setDestinationInExternalFilesDir(fragment.requireContext(), null, "alsavel_update.apk");
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                    request.setMimeType("application/vnd.android.package-archive");
                    request.addRequestHeader("Accept", "*/*");
                    fragment.downloadId = fragment.downloadManager.enqueue(request);
                    fragment.receiver = new DownloadCompleteReceiver(fragment, 5);
                    ContextCompat.registerReceiver(fragment.requireContext(), fragment.receiver,
                            new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_NOT_EXPORTED);
                    fragment.progressTask = new DownloadProgressTask(fragment, 1);
                    fragment.handler.post(fragment.progressTask);
                    return;
                }
                return;
            case 1:
                fragment.dismiss();
                return;
            default:
                fragment.downloading = false;
                fragment.stopProgressPolling();
                long activeId = fragment.downloadId;
                // downloadManager is only set by a start click, so cancelling before one skips the
                // removal.
                if (activeId != -1L && fragment.downloadManager != null) {
                    fragment.downloadManager.remove(activeId);
                    fragment.downloadId = -1L;
                }
                fragment.unregisterDownloadReceiver();
                fragment.setLoading(false);
                return;
        }
    }
}
