/*
 * Shows a confirmation dialog after login. It reads the saved user name, avatar and access token
 * from the "auth" preferences, then shows the name and a circular avatar. When a token exists, it
 * asks the server for the device status through AuthApiService, with a DeviceCheckCallback that
 * receives this dialog and the same preferences. The button gets a click listener and initial
 * focus, so a D-pad can act on it right away.
 */
package com.alsavel.androidtv.view.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.leanback.widget.ViewClickListener;

import app.state.DeviceCheckCallback;

import com.bumptech.glide.Glide;
import com.alsavel.androidtv.R;
import com.alsavel.androidtv.api.AuthApiService;
import com.alsavel.androidtv.view.RoButton;

public class LoginSuccessfulDialog extends DialogFragment {
    public LinearLayout container;
    public TextView nameView;
    public ImageView avatarView;
    public View rootView;
    public RoButton button;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Làm trong suốt nền để thấy hiệu ứng mờ của màn chính
        if (this.getDialog() != null && this.getDialog().getWindow() != null) {
            this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A window feature has to be requested before the dialog's content is set, which is
            // why this runs here, before the view is returned.
            this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.fragment_login_successful, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        this.avatarView = view.findViewById(R.id.avatarView);
        this.nameView = view.findViewById(R.id.nameView);
        TextView successText = view.findViewById(R.id.successTextView); // Không dùng nhưng cứ tìm
        this.button = view.findViewById(R.id.button);

        // Tìm LinearLayout container
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                if (child instanceof LinearLayout) {
                    this.container = (LinearLayout) child;
                    break;
                }
            }
        }

        // Lấy thông tin user
        if (getContext() != null) {
            SharedPreferences prefs = getContext().getSharedPreferences("auth", Context.MODE_PRIVATE);
            // Missing keys fall back to a default name, an empty avatar URL and a null token, so
            // each later check has a defined value to test.
            String name = prefs.getString("user_name", "Khách");
            String avatar = prefs.getString("user_avatar", "");
            String userToken = prefs.getString("access_token", null);
            
            this.nameView.setText(name);
            // With an empty avatar the image view keeps whatever the layout gave it.
            if (!avatar.isEmpty()) {
                Glide.with(this).load(avatar).circleCrop().into(this.avatarView);
            }
            
            // Kiểm tra trạng thái với server
            if (userToken != null && !userToken.isEmpty()) {
                new AuthApiService().checkStatus(userToken, new DeviceCheckCallback(9, this, prefs));
            }
        }

        // The listener gets this dialog, so the click handler can act on it.
        this.button.setOnClickListener(new ViewClickListener(this, 11));

        // Lấy focus vào nút
        this.button.requestFocus();
    }
}
