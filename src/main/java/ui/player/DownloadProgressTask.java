/*
 * Runnable that does one of two jobs for UpdateDialogFragment, picked by mode. Mode 0 opens the
 * system screen where the user can let this app install packages. Any other mode polls
 * DownloadManager for the fragment's current download, updates the progress bar and status text,
 * and reposts itself through the fragment's handler every 750 ms. Polling goes on only while the
 * fragment still holds this exact instance as progressTask and downloading is true. A successful
 * row hands off to checkDownloadResult; a failed one tears down the download state and shows a
 * toast.
 */
package ui.player;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.alsavel.androidtv.R;

public final class DownloadProgressTask implements Runnable {
    public final int mode;
    public final UpdateDialogFragment fragment;

    public DownloadProgressTask(UpdateDialogFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (mode) {
            // InstallRunnable passes this mode as the settings action of its install-permission
            // dialog.
            case 0:
                
                // The per-app unknown-sources screen exists only from Android O, so on older
                // versions this mode does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                android.net.Uri.parse("package:" + fragment.requireContext().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        fragment.startActivity(intent);
                    } catch (Exception e) {
                        // Falls back to the general settings screen if starting the per-app screen
                        // throws.
                        fragment.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                    }
                }
                break;
           
            default:
                // Returns without rescheduling when no download is active, the manager or id is
                // missing, or the fragment is detached; this is one of the ways the loop ends.
                if (!fragment.downloading || fragment.downloadManager == null || fragment.downloadId == -1 || !fragment.isAdded())
                    break;

                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(fragment.downloadId);

                try {
                    try (Cursor cursor = fragment.downloadManager.query(query)) {
                        // A missing row is treated as not ready yet, so the task polls again
                        // instead of stopping. The break leaves the switch, and try-with-resources
                        // still closes the cursor.
                        if (cursor == null || !cursor.moveToFirst()) {
                            schedulePoll();
                            break;
                        }

                        int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                        int reason = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON));

                        // Polling is stopped before checkDownloadResult, so the trailing
                        // schedulePoll sees progressTask as null and does not repost.
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            fragment.stopProgressPolling();
                            fragment.checkDownloadResult();
                        } else if (status == DownloadManager.STATUS_FAILED) {
                            // On failure the dialog returns to its content view, and the
                            // DownloadManager reason code is kept in the toast.
                            fragment.downloading = false;
                            fragment.stopProgressPolling();
                            fragment.unregisterDownloadReceiver();
                            fragment.setLoading(false);
                            Toast.makeText(fragment.requireContext(),
                                    "Tải thất bại (reason=" + reason + ")",
                                    Toast.LENGTH_LONG).show();
                        } else if (status == DownloadManager.STATUS_RUNNING) {
                            long bytesDownloaded = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            long totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            if (totalBytes > 0) {
                                // Integer percentage clamped at 100: 3,000,000 of 12,000,000 bytes
                                // gives 25. A total of 0 or -1 (size not known yet) takes the
                                // indeterminate branch instead.
                                int percent = (int) Math.min(100, bytesDownloaded * 100 / totalBytes);
                                if (fragment.progressIndicator != null) {
                                    fragment.progressIndicator.setIndeterminate(false);
                                    fragment.progressIndicator.setProgress(percent);
                                }
                                if (fragment.statusView != null) {
                                    fragment.statusView.setText(fragment.getString(R.string.showDialogFragment_item_icon_item_message_stage_2, percent));
                                }
                            } else {
                                showStatus("Đang tải...");
                            }
                        } else if (status == DownloadManager.STATUS_PAUSED) {
                            showStatus("Tạm dừng (reason=" + reason + ")");
                        } else {
                            // Any other status, such as pending, is shown as connecting.
                            showStatus("Đang kết nối...");
                        }

                        // No-op once polling was stopped above
                        schedulePoll();
                    }
                } catch (Exception e) {
                    // A query error does not end the loop; the next attempt is scheduled as usual.
                    Log.e("UpdateDialog", "Progress query failed", e);
                    schedulePoll();
                }
                break;
        }
    }

    /**
     * Switches the bar to indeterminate and shows msg; used whenever no percentage can be
     * computed. Each view is null-checked because the fragment may not have bound it.
     */
    public void showStatus(String msg) {
        if (fragment.progressIndicator != null)
            fragment.progressIndicator.setIndeterminate(true);
        if (fragment.statusView != null)
            fragment.statusView.setText(msg);
    }

    /**
     * Reposts only while this instance is the fragment's registered task and a download is
     * running, so a task that has been replaced or cleared stops on its next tick.
     */
    public void schedulePoll() {
        if (fragment.progressTask == this && fragment.downloading) {
            fragment.handler.postDelayed(this, 750);
        }
    }
}
