/*
 * Runnable that finishes an update download for UpdateDialogFragment in two steps, selected by
 * type. Type 0 runs after checkDownloadResult. If it has a local URI, it fills the progress bar
 * and posts a type 1 instance with the same URI 800 ms later. If it has none, it returns the
 * dialog to its content and reports failure. Type 1 checks whether the app may install packages.
 * If it may not, type 1 shows a custom dialog whose settings button carries a DownloadProgressTask
 * in mode 0. Otherwise it builds an ACTION_VIEW intent for the APK and starts the installer.
 */
package ui.player;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.view.RoButton;
import com.alsavel.androidtv.view.fragment.ActionClickListener;

import java.io.File;

public final class InstallRunnable implements Runnable {
    /**
     * 0 selects the progress step; any other value selects the install step.
     */
    public final int type;
    public final UpdateDialogFragment fragment;
    /**
     * Location of the downloaded file; null in type 0 means the download produced no usable file.
     */
    public final Uri uri;

    public InstallRunnable(UpdateDialogFragment fragment, Uri uri, int type) {
        this.type = type;
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                if (uri != null) {
                    if (fragment.progressIndicator != null) {
                        fragment.progressIndicator.setProgress(100);
                    }
                    if (fragment.statusView != null) {
                        fragment.statusView.setText("Đang cài đặt...");
                    }
            
                    // The delay keeps the full bar and the installing text on screen before the
                    // installer or permission dialog appears. A new instance is posted so that
                    // this one stays type 0.
                    fragment.handler.postDelayed(
                            new InstallRunnable(fragment, uri, 1),
                            800);
                } else {
                    fragment.setLoading(false);
                    android.widget.Toast.makeText(fragment.requireContext(),
                            "Tải thất bại, vui lòng thử lại", android.widget.Toast.LENGTH_LONG).show();
                }
                break;
            default:
                // The delayed post can fire after the dialog has gone, and requireContext below
                // would then throw, so it returns early.
                if (!fragment.isAdded())
                    return;

                // Check install permission
                int sdk = android.os.Build.VERSION.SDK_INT;
                // canRequestPackageInstalls exists only from API 26, so older devices skip the
                // check and go straight to installing.
                boolean needsPermission = sdk >= android.os.Build.VERSION_CODES.O &&
                        !fragment.requireContext().getPackageManager().canRequestPackageInstalls();

                if (needsPermission) {
                    android.util.Log.w("UpdateDialog", "No install permission → showing dialog");
                    // Loading is cleared first, so the update content sits behind the permission
                    // dialog.
                    fragment.setLoading(false);

                    // btnNegative holds the settings label and btnPositive the later label; the
                    // negative button carries the settings action and takes initial focus.
                    String title = fragment.getString(R.string.showDialogFragment_title_result_title_permission);
                    String content = fragment.getString(R.string.showDialogFragment_message_result_message_permission);
                    String btnNegative = fragment.getString(R.string.showDialogFragment_button_result_button_settings);
                    String btnPositive = fragment.getString(R.string.showDialogFragment_button_result_button_later);

                    DownloadProgressTask settingsAction = new DownloadProgressTask(fragment, 0);

                    // Show custom permission dialog
                    if (fragment.isAdded() && fragment.getContext() != null) {
                        // Built on the shared result layout with a transparent window background,
                        // so only the layout's own background shows.
                        Dialog dialog = new Dialog(fragment.requireContext());

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        View dialogView = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.dialog_show_result, null,
                                false);
                        dialog.setContentView(dialogView);

                        if (dialog.getWindow() != null) {
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            // Set width
                            try {
                                // If reading the dimension throws, the window keeps its default
                                // width.
                                int width = (int) fragment.requireContext().getResources()
                                        .getDimension(R.dimen.dialog_always_show_settings_width);
                                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                            } catch (Exception e) {
                            }
                        }

                        TextView titleView = dialogView.findViewById(R.id.mTextViewResultTitle);
                        TextView messageView = dialogView.findViewById(R.id.mTextViewResultMessage);
                        RoButton btnNeg = dialogView.findViewById(R.id.mButtonResultNegative);
                        RoButton btnPos = dialogView.findViewById(R.id.mButtonResultPositive);

                        // The title and each button are hidden when their text is null or empty,
                        // so the same layout also serves dialogs with fewer parts.
                        if (title != null && !title.isEmpty()) {
                            titleView.setVisibility(View.VISIBLE);
                            titleView.setText(title);
                        } else {
                            titleView.setVisibility(View.GONE);
                        }

                        messageView.setText(content);

                        if (btnNegative != null && !btnNegative.isEmpty()) {
                            btnNeg.setVisibility(View.VISIBLE);
                            btnNeg.setText(btnNegative);
                            btnNeg.setOnClickListener(new ActionClickListener(settingsAction, dialog));
                            btnNeg.requestFocus();
                        } else {
                            btnNeg.setVisibility(View.GONE);
                        }

                        if (btnPositive != null && !btnPositive.isEmpty()) {
                            btnPos.setVisibility(View.VISIBLE);
                            btnPos.setText(btnPositive);
                            // The later button only dismisses the dialog; no download state is
                            // touched, and loading was already cleared above.
                            btnPos.setOnClickListener(view -> dialog.dismiss());
                        } else {
                            btnPos.setVisibility(View.GONE);
                        }
                        dialog.show();
                    }
                } else {
                    try {
                        String scheme = uri.getScheme();

                        Intent install = new Intent(Intent.ACTION_VIEW);

                        Uri installUri;

                        // A file URI from DownloadManager is wrapped by FileProvider under the
                        // package name plus .provider, so the installer gets a content URI with a
                        // read grant.
                        if ("file".equals(scheme)) {
                            // Download Manager stored file locally
                            File apkFile = new File(uri.getPath());

                            // Create content:// URI (REQUIRED for Android 7+)
                            installUri = FileProvider.getUriForFile(
                                    fragment.requireContext(),
                                    fragment.requireContext().getPackageName() + ".provider",
                                    apkFile);

                            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else if ("content".equals(scheme)) {
                            installUri = uri;
                            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            // Any other scheme is passed through unchanged, with no read grant.
                            installUri = uri;
                        }

                        install.setDataAndType(installUri, "application/vnd.android.package-archive");
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        install.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        android.content.pm.PackageManager pm = fragment.requireContext().getPackageManager();

                        // Resolving the intent first avoids ActivityNotFoundException on devices
                        // without a package installer, and lets the user see a specific message.
                        java.util.List<android.content.pm.ResolveInfo> activities = pm.queryIntentActivities(install, 0);

                        if (activities.isEmpty()) {
                            android.util.Log.e("UpdateDialog", "No activity can handle install intent on this device!");
                            android.widget.Toast.makeText(
                                    fragment.requireContext(),
                                    "Thiết bị không hỗ trợ cài đặt trực tiếp. Vui lòng cài thủ công.",
                                    android.widget.Toast.LENGTH_LONG).show();
                            fragment.setLoading(false);
                            return;
                        }

                        // Loading stays shown at this point; the installer takes over the screen.
                        fragment.startActivity(install);
                    } catch (Exception e) {
                        // Any failure, such as FileProvider rejecting a path outside its
                        // configured roots, returns the dialog to its content and shows the
                        // exception message.
                        android.util.Log.e("UpdateDialog", "Install error: " + e.getMessage(), e);
                        android.widget.Toast.makeText(
                                fragment.requireContext(),
                                "Lỗi cài đặt: " + e.getMessage(),
                                android.widget.Toast.LENGTH_LONG).show();
                        fragment.setLoading(false);
                    }
                }
        }
    }
}
