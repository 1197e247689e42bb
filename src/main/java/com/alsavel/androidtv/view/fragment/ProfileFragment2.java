/*
 * Shows the stored account profile, which is a name, an email, a device label and an avatar, all
 * read from the "auth" shared preferences. Each key has a fixed fallback used when it is missing.
 * The values are read once in onViewCreated, so later changes appear only when the view is created
 * again.
 */
package com.alsavel.androidtv.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.state.ImageLoader;
import com.alsavel.androidtv.R;
import com.alsavel.androidtv.api.AuthApiService;

public class ProfileFragment2 extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SharedPreferences prefs = requireContext().getSharedPreferences("auth", Context.MODE_PRIVATE);
        // The four views are used without null checks, so the layout must contain every one of
        // these ids.
        TextView nameText = view.findViewById(R.id.profile_full_name);
        TextView emailText = view.findViewById(R.id.profile_email);
        TextView deviceLabel = view.findViewById(R.id.profile_device);
        ImageView avatarImage = view.findViewById(R.id.profile_avatar);
        
        String name = prefs.getString("user_name", "Tài khoản Flixora");
        nameText.setText(name);
        emailText.setText(prefs.getString("user_email", "Đã xác minh trên iPhone"));
        // The return value is ignored; the call throws IllegalStateException when the fragment is
        // not attached.
        requireContext();
        deviceLabel.setText(getString(R.string.account_device_format, AuthApiService.getDeviceName()));
        
        // The avatar gets the stored URL or an empty string, the user name with "?" as its
        // fallback (unlike the name text above), and a stored choice with its own default.
        ImageLoader.loadAvatar(
            avatarImage,
            prefs.getString("user_avatar", ""),
            prefs.getString("user_name", "?"),
            prefs.getString("user_avatar_choice", "telegram")
        );
    }
}
