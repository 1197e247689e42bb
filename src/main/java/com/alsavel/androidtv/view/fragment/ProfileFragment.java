/*
 * Shows a full-screen profile dialog with favorite, account and logout buttons, and routes each
 * tap through the host's navigation graph. The dialog background depends on a premium flag read
 * from the "auth" shared preferences. Favorite and account both navigate to the same destination
 * and differ only in the "tab" argument. Logout builds a JSON body from the signing interceptor's
 * fingerprints and the device public key, posts it asynchronously through the service's OkHttp
 * client, and hands the outcome to a StateCallback. The loggingOut flag and the disabled button
 * stop duplicate requests.
 */
package com.alsavel.androidtv.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.api.ApiCallback;
import com.alsavel.androidtv.api.AuthApiService;
import com.alsavel.androidtv.api.DeviceSigningInterceptor;

import callback.StateCallback;
import androidx.core.content.ContextCompat;
import security.DeviceKeys;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set to true by logout before any request work, so further taps return early; this class
     * never clears it.
     */
    public boolean loggingOut;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // A missing context or a missing preference key counts as non-premium.
            boolean isPremium = getContext() != null && getContext().getSharedPreferences("auth", Context.MODE_PRIVATE).getBoolean("user_is_premium", false);
            try {
                window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(requireContext(), isPremium ? R.color.premium_surface : R.color.profile_panel_bg)));
            } catch (Exception e) {
                // Used if resolving the color resource throws; it falls back to fixed ARGB
                // literals with the same premium choice.
                window.setBackgroundDrawable(new ColorDrawable(Color.parseColor(isPremium ? "#E60D132E" : "#E614161E")));
            }
        }
        return dialog;
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // Applied in onStart, once the dialog window exists, so the dialog fills the screen in
            // both directions.
            if (window != null) window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ro_profile_dialog_fragment_layout, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View favorite = view.findViewById(R.id.btn_profile_favorite);
        View account = view.findViewById(R.id.btn_profile_account);
        View logout = view.findViewById(R.id.btn_profile_logout);
        // The null checks let the layout leave out any of the three buttons without crashing.
        if (favorite != null) favorite.setOnClickListener(this);
        if (account != null) account.setOnClickListener(this);
        if (logout != null) logout.setOnClickListener(this);
    }

    @Override
    public final void onClick(@Nullable View v) {
        if (v == null) return;
        int id = v.getId();
        try {
            // findNavController throws when no NavController can be reached; the outer catch then
            // logs the error and closes the dialog.
            NavController navController = NavHostFragment.findNavController(this);
            if (id == R.id.btn_profile_favorite) {
                Bundle extra = new Bundle();
                extra.putString("tab", "FAVORITE");
                try {
                    // A failed navigation, for example an action that is not valid from the
                    // current destination, only closes the dialog.
                    navController.navigate(R.id.action_to_me, extra);
                } catch (Exception e) {
                    dismiss();
                }
                return;
            }
            if (id == R.id.btn_profile_account) {
                Bundle extra = new Bundle();
                extra.putString("tab", "ACCOUNT");
                try {
                    navController.navigate(R.id.action_to_me, extra);
                } catch (Exception e) {
                    dismiss();
                }
                return;
            }
            if (id == R.id.btn_profile_logout) {
                logout(navController, v);
            }
        } catch (Exception e) {
            Log.e("ProfileFragment", "Cannot find NavController", e);
            dismiss();
        }
    }

    public final void logout(NavController navController, View v) {
        // Ignore repeated taps while a logout request is already running.
        if (loggingOut) return;
        // The flag is set and the view disabled before building the request, so if building fails,
        // onError runs with the flag still set and the button still disabled.
        loggingOut = true;
        v.setEnabled(false);
        AuthApiService service = new AuthApiService();
        // Created before the try so that the catch reports build errors through the same callback
        // that receives the server response.
        StateCallback callback = new StateCallback(this, navController, v, 14, false);
        DeviceSigningInterceptor device = service.signingInterceptor;
        try {
            JSONObject body = new JSONObject();
            String fingerprint = device.fingerprint;
            String legacyFingerprint = device.legacyFingerprint;
            body.put("device_id", fingerprint);
            body.put("device_fingerprint", fingerprint);
            body.put("device_fingerprint_legacy", legacyFingerprint);
            // The current and legacy fingerprints go out both as separate fields and together in
            // one array, and device_id repeats the current one.
            body.put("device_fingerprints", new JSONArray().put(fingerprint).put(legacyFingerprint));
            body.put("device_public_key", DeviceKeys.getPublicKey());
            Request.Builder builder = new Request.Builder();
            builder.url("https://streaming.example/api/index.php/v2/verify/logout");
            builder.method("POST", RequestBody.create(body.toString(), AuthApiService.JSON_MEDIA_TYPE));
            // The Content-Type header is added explicitly, alongside the media type already given
            // to the body.
            builder.addHeader("Content-Type", "application/json");
            builder.addHeader("Accept", "application/json");
            Request request = builder.build();
            OkHttpClient client = service.client;
            // enqueue returns at once and runs the call on OkHttp's dispatcher threads;
            // ApiCallback forwards the result to callback.
            client.newCall(request).enqueue(new ApiCallback(1, service, callback));
        } catch (Exception e) {
            Log.e("AuthApiService", "Error creating logout request", e);
            // JSON and request-building exceptions end up here, with the exception message
            // appended to a fixed prefix.
            callback.onError("Kh\u00f4ng t\u1ea1o \u0111\u01b0\u1ee3c y\u00eau c\u1ea7u \u0111\u0103ng xu\u1ea5t: " + e.getMessage());
        }
    }
}
