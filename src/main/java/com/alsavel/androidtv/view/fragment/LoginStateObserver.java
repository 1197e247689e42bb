/*
 * A single Observer class reused for several login LiveData streams, with kind choosing how the
 * value is cast and shown. Kind 0 is a QR bitmap, 1 an error text, 2 a verification result that
 * navigates home, and 3 a loading flag; any other kind is a seconds-left countdown. Each branch
 * reads its view from the fragment and skips the update when that view or the value is null.
 */
package com.alsavel.androidtv.view.fragment;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import androidx.navigation.Navigation;

import java.util.Locale;
import com.alsavel.androidtv.R;

public final class LoginStateObserver implements Observer<Object> {

    public final LoginFragment fragment;
    public final int kind;

    public LoginStateObserver(LoginFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0: {
                Bitmap qrBitmap = (Bitmap) value;
                if (qrBitmap != null) {
                    ImageView qrView = fragment.qrImage;
                    if (qrView != null) {
                        qrView.setImageBitmap(qrBitmap);
                    }
                }
                break;
            }
            case 1: {
                String error = (String) value;
                // Null and empty errors are ignored, so clearing the error value leaves the last
                // message on screen.
                if (error != null && !error.isEmpty()) {
                    Log.e("LoginFragment", "Error: " + error);
                    TextView statusText = fragment.messageText;
                    if (statusText != null) {
                        statusText.setText(error);
                    }
                }
                break;
            }
            case 2: {
                Boolean success = (Boolean) value;
                if (success != null && success) {
                    try {
                        // The view is hidden before navigating. If finding the controller or
                        // navigating throws, the failure is logged and the activity is finished,
                        // rather than leaving a hidden login screen in place.
                        if (fragment.getView() != null) {
                            fragment.getView().setVisibility(View.INVISIBLE);
                        }
                        Navigation.findNavController(fragment.requireView())
                                .navigate(R.id.action_login_verified_to_home, null);
                    } catch (Exception e) {
                        Log.e("LoginFragment", "Failed to navigate", e);
                        if (fragment.getActivity() != null) {
                            fragment.getActivity().finish();
                        }
                    }
                }
                break;
            }
            case 3: {
                Boolean loading = (Boolean) value;
                boolean isLoading = loading != null && loading;
                View actionButton = fragment.submitButton;
                if (actionButton != null) {
                    actionButton.setEnabled(!isLoading);
                }
                TextView statusText = fragment.messageText;
                if (statusText != null) {
                    if (isLoading) {
                        statusText.setText(R.string.verify_loading);
                    } else if (statusText.getText().toString().equals(fragment.getString(R.string.verify_loading))) {
                        statusText.setText("");
                    }
                }
                break;
            }
            default: {
                Integer secondsLeft = (Integer) value;
                if (fragment.titleText != null) {
                    int seconds = 0;
                    if (secondsLeft != null) {
                        // Negative counts are clamped to 0. For example, 125 seconds shows as
                        // 02:05 (125 / 60 = 2, 125 % 60 = 5); Locale.US keeps the digits ASCII.
                        seconds = Math.max(0, secondsLeft.intValue());
                    }
                    fragment.titleText.setText(String.format(Locale.US,
                            "Mở CineApp trên iPhone và quét mã QR này. Còn %02d:%02d",
                            seconds / 60, seconds % 60));
                }
                break;
            }
        }
    }
}
