/*
 * Shows a full-screen dialog with four subtitle and audio language buttons. A click on any of them
 * builds the arguments for the second-level list screen, navigates there through the activity's
 * nav host and closes the dialog. The fragment is the click listener for all four buttons, and
 * onClick tells them apart by view id.
 */
package com.alsavel.androidtv.view.dialog;

import androidx.navigation.Navigation;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.common.SubtitleType;

public class MenuMoreFragment extends DialogFragment implements View.OnClickListener {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_subtitle, container, false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); // Fill màn hình
            // Same half-opaque black backdrop as the other list dialogs, so the screen behind
            // stays dimly visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All four buttons share this fragment as listener, so adding a button needs both a line
        // here and a matching branch in onClick.
        view.findViewById(R.id.btnPhuDe).setOnClickListener(this);
        view.findViewById(R.id.btnPhuDe_TMB).setOnClickListener(this);
        view.findViewById(R.id.btnPhuDe_TMN).setOnClickListener(this);
        view.findViewById(R.id.btnTieng).setOnClickListener(this);
    }

    /**
     * Each branch fills the same four keys: a localized title, a short slug, the type "language"
     * and the matching SubtitleType. For example, btnTieng gives slug "lt" and SubtitleType.LT. An
     * id that matches no branch returns early and leaves the dialog open.
     */
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        Bundle bundle = new Bundle();
        
        if (id == R.id.btnPhuDe) {
            bundle.putString("title", getString(R.string.lang_pd));
            bundle.putString("slug", "pd");
            bundle.putString("type", "language");
            bundle.putSerializable("subtitleType", SubtitleType.PD);
        } else if (id == R.id.btnTieng) {
            bundle.putString("title", getString(R.string.lang_lt));
            bundle.putString("slug", "lt");
            bundle.putString("type", "language");
            bundle.putSerializable("subtitleType", SubtitleType.LT);
        } else if (id == R.id.btnPhuDe_TMB) {
            bundle.putString("title", getString(R.string.lang_tmb));
            bundle.putString("slug", "tmb");
            bundle.putString("type", "language");
            bundle.putSerializable("subtitleType", SubtitleType.TMB);
        } else if (id == R.id.btnPhuDe_TMN) {
            bundle.putString("title", getString(R.string.lang_tmn));
            bundle.putString("slug", "tmn");
            bundle.putString("type", "language");
            bundle.putSerializable("subtitleType", SubtitleType.TMN);
        } else {
            return;
        }
        
        // A navigation failure is swallowed, so the dialog is dismissed even when the target
        // screen did not open.
        try {
            Navigation.findNavController(requireActivity(), R.id.nav_host_fragment).navigate(R.id.secondLevelListFragment, bundle);
        } catch (Exception e) {}
        dismiss();
    }
}
