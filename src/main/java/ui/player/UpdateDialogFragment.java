/*
 * Dialog that shows an available app update and drives its download and install. onCreate reads a
 * serialized LatestVersionResponse from the arguments. onViewCreated binds the changelog and
 * attaches UpdateButtonListener instances to the three buttons. setLoading swaps between the info
 * content and a progress area. While a download runs, a DownloadProgressTask polls DownloadManager
 * through the main-thread handler, and a successful poll calls checkDownloadResult. That method
 * clears the download state and hands the file URI to an InstallRunnable. The public fields are
 * the shared state these helpers read and write.
 */
package ui.player;

import android.app.DownloadManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.model.LatestVersionResponse;
import com.alsavel.androidtv.view.RoButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import receivers.DownloadCompleteReceiver;

public class UpdateDialogFragment extends DialogFragment {

    /**
     * Null when no receiver is held; unregisterDownloadReceiver unregisters it and sets it back to
     * null.
     */
    public DownloadCompleteReceiver receiver;

    /**
     * Argument key for the serialized LatestVersionResponse read in onCreate.
     */
    private static final String ARG_INFO = "update_info";

    public LatestVersionResponse updateInfo;
    public RoButton btnUpdate, btnLater;
    
    public LinearLayout loadingContainer;
    public TextView statusView;
    public RoButton btnSkip;

    public androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    public TextView changelogView;

    /**
     * Bound to the main looper, so the poll and install runnables posted here touch views on the
     * UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public DownloadManager downloadManager;
    /**
     * -1 means there is no download; DownloadProgressTask does not poll while it holds that value.
     */
    public long downloadId = -1;
    /**
     * Read by the polling loop before every repost, so setting it to false ends polling at the
     * next tick.
     */
    public boolean downloading = false;
    
    /**
     * Identity of the active poller. schedulePoll reposts only while this field points to the same
     * task, and stopProgressPolling clears it.
     */
    public DownloadProgressTask progressTask;
    public LinearProgressIndicator progressIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, updateInfo stays null, and view setup then skips the changelog and
        // the force-update handling.
        if (getArguments() != null)
            updateInfo = (LatestVersionResponse) getArguments().getSerializable(ARG_INFO);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Adjusted before the view is returned, because the title feature must be requested before
        // the dialog's content is set.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.layout_dialog_update, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown stops a queued poll from touching views that no longer exist and drops the
        // receiver. Setting downloading to false also stops any task already running from
        // reposting.
        stopProgressPolling();
        unregisterDownloadReceiver();
        downloading = false;
    }

    public final void unregisterDownloadReceiver() {
        // Guarded on getContext so it is a no-op after detach. If unregistering throws, for
        // example because the receiver is already unregistered, the exception is swallowed and the
        // field is still cleared.
        if (receiver != null && getContext() != null) {
            try {
                requireContext().unregisterReceiver(receiver);
            } catch (Exception ignored) {
            }
            receiver = null;
        }
    }

    // ================= UI Setup =================

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentLayout = view.findViewById(R.id.mConstraintLayoutInfoLayout);
        changelogView = view.findViewById(R.id.mTextViewInfoMessage);
        btnUpdate = view.findViewById(R.id.mButtonInfoPositive);
        btnLater = view.findViewById(R.id.mButtonInfoNegative);

        loadingContainer = view.findViewById(R.id.mLinearLayoutInfoLayout);
        progressIndicator = view.findViewById(R.id.mLinearProgressIndicator);
        statusView = view.findViewById(R.id.mTextViewInfoMessageUpdateStage);
        btnSkip = view.findViewById(R.id.mButtonInfoNegativeSkipStage);

        if (updateInfo != null && changelogView != null) {
            changelogView.setText(updateInfo.getChangeLog());
            changelogView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Starts in content mode, which also gives the update button focus.
        setLoading(false);

        btnUpdate.setOnClickListener(new UpdateButtonListener(this, 0));

        btnLater.setOnClickListener(new UpdateButtonListener(this, 1));

        // Nếu là bắt buộc cập nhật, ẩn nút btnLater và không cho cancel
        if (updateInfo != null && updateInfo.isForceUpdate()) {
            btnLater.setVisibility(View.GONE);
            setCancelable(false);
            if (getDialog() != null) {
                getDialog().setCancelable(false);
            }
        }

        btnSkip.setOnClickListener(new UpdateButtonListener(this, 2));

        btnUpdate.requestFocus();
    }

    /**
     * Toggles the two panes and moves focus to a button in the visible pane: skip while loading,
     * update otherwise. This keeps D-pad focus off hidden views.
     */
    public final void setLoading(boolean loading) {
        if (contentLayout != null)
            contentLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
        if (loadingContainer != null)
            loadingContainer.setVisibility(loading ? View.VISIBLE : View.GONE);

        if (loading && btnSkip != null)
            btnSkip.requestFocus();
        else if (!loading && btnUpdate != null)
            btnUpdate.requestFocus();
    }

    // ================= Download result =================

    public final void checkDownloadResult() {
        // Without a manager nothing is reset, so downloading and the receiver stay as they are.
        if (downloadManager == null)
            return;

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        Uri localUri = null;

        // Only a successful row yields localUri. A missing row, another status, a null local URI
        // or a query error all leave it null, which InstallRunnable treats as failure.
        try (Cursor cursor = downloadManager.query(query)) {
            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));

                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    String uriStr = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                    if (uriStr != null) {
                        localUri = Uri.parse(uriStr);
                    }
                } else {
                    int reason = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON));
                    Log.e("UpdateDialog", "Download failed, status=" + status + " reason=" + reason);
                }
            }
        } catch (Exception e) {
            Log.e("UpdateDialog", "checkDownloadResult error: " + e.getMessage());
        }

        // State is cleared whatever the outcome, so this call always ends the download session.
        downloading = false;

        // Unregister receiver — download is complete
        unregisterDownloadReceiver();

        // Chạy trên UI thread
        if (isAdded()) {
            // runOnUiThread runs the install step at once when already on the main thread and
            // queues it there otherwise.
            requireActivity().runOnUiThread(new InstallRunnable(UpdateDialogFragment.this, localUri, 0));
        }
    }

    // ================= Polling progress =================

    public final void stopProgressPolling() {
        // removeCallbacks drops a queued run, and nulling the field makes a run already in
        // progress fail schedulePoll's identity check.
        if (progressTask != null) {
            handler.removeCallbacks(progressTask);
            progressTask = null;
        }
    }
}
