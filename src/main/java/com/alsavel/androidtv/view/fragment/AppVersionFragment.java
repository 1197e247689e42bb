/*
 * Shows the installed app's version and a schedule line on the app-version settings screen, and
 * wires the check button to a shared click handler. onCreateView inflates the layout, then
 * onViewCreated looks up the views, fills in their text and hides the second button. Each view is
 * null-checked, so a layout that lacks one of these ids still loads.
 */
package com.alsavel.androidtv.view.fragment;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ViewClickListener;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.api.MovieApiService;
import com.alsavel.androidtv.view.RoButton;

public class AppVersionFragment extends Fragment {

    public final MovieApiService apiClient = new MovieApiService();
    public TextView versionText, subtitleText, statusText, scheduleText;
    public RoButton actionButton, secondaryButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_app_version, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        versionText = view.findViewById(R.id.version_current);
        subtitleText = view.findViewById(R.id.update_subtitle);
        statusText = view.findViewById(R.id.update_status);
        scheduleText = view.findViewById(R.id.update_schedule);
        actionButton = view.findViewById(R.id.btn_check_update);
        secondaryButton = view.findViewById(R.id.btn_secondary_action);
        
        // The schedule is a fixed string placed into the format resource; it is not read from
        // anywhere.
        if (scheduleText != null) scheduleText.setText(getString(R.string.apk_schedule_format, "21:30 - 24.12"));
        
        if (versionText != null) {
            try {
                // Reads this app's own package info with no extra flags. Any failure, such as the
                // package not being found, falls back to the N/A text below.
                PackageInfo pInfo = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0);
                versionText.setText(getString(R.string.apk_version_format, pInfo.versionName));
            } catch (Exception e) {
                versionText.setText("Phiên bản hiện tại: N/A");
            }
        }

        // INVISIBLE rather than GONE keeps the button's space in the layout, so the neighbouring
        // views stay where they are.
        if (secondaryButton != null) secondaryButton.setVisibility(View.INVISIBLE);

        if (actionButton != null) {
            // The listener receives this fragment and the selector 3, and the action it runs
            // depends on that selector.
            actionButton.setOnClickListener(new ViewClickListener(this, 3));
        }
    }
}
