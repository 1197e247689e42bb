/*
 * View model for QR-based device login. startLogin submits a pairing request to the API client's
 * executor, and PollCallback then fills the pairing fields and publishes the code, the payload and
 * the bitmap through the live data. The poll and countdown runnables are posted on a main-looper
 * handler, and cancelPolling removes both of them. It runs before each new login, on verification
 * and on clear. When a poll reports an active session, saveVerifiedSession writes the account into
 * shared preferences and schedules progress sync. context is public and nullable; without it, the
 * default device name and the fallback messages are used and nothing is saved.
 */
package com.alsavel.androidtv.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alsavel.androidtv.api.AuthApiService;
import com.alsavel.androidtv.api.PairingRequestTask;
import com.alsavel.androidtv.model.AuthTvStatusResponse;
import com.alsavel.androidtv.sync.WatchProgressSyncWorker;

import java.util.concurrent.RejectedExecutionException;

public class QrCodePoller extends ViewModel {
    public final AuthApiService apiClient = new AuthApiService();
    public String deviceCode;
    public Context context;
    public String userCode;
    /**
     * A main-looper handler, so the posted poll and countdown runnables run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final MutableLiveData codeText = new MutableLiveData("");
    public final MutableLiveData qrPayloadUrl = new MutableLiveData("");
    public final MutableLiveData qrBitmap = new MutableLiveData();
    public final MutableLiveData countdownSeconds = new MutableLiveData(0);
    public final MutableLiveData verifiedState = new MutableLiveData(Boolean.FALSE);
    public final MutableLiveData loadingState = new MutableLiveData(Boolean.FALSE);
    public final MutableLiveData errorMessage = new MutableLiveData();
    /**
     * Defaults to 3 seconds until a session response overwrites it.
     */
    public int pollIntervalSeconds = 3;
    /**
     * Stays 0 until a session request succeeds; a failed poll is reposted only while this is
     * positive.
     */
    public int remainingSeconds = 0;
    public final QrCodeRunnable pollRunnable = new QrCodeRunnable(this, 0);
    public final QrCodeRunnable countdownRunnable = new QrCodeRunnable(this, 1);

    public final void startLogin() {
        // Removes any earlier session's runnables first, so a restart does not leave old polls or
        // countdown ticks queued.
        cancelPolling();
        // setValue rather than postValue, which requires that startLogin be called on the main
        // thread.
        errorMessage.setValue(null);
        loadingState.setValue(Boolean.TRUE);
        String name = "Android TV";
        // The device name replaces the "Android TV" default only when a context is set.
        if (context != null) {
            name = AuthApiService.getDeviceName();
        }
        PollCallback callback = new PollCallback(this, 1);
        AuthApiService api = apiClient;
        try {
            api.executor.execute(new PairingRequestTask(api, name, callback, 3));
        } catch (RejectedExecutionException e) {
            // Executor has been shut down; the request is dropped.
        }
    }

    public final void cancelPolling() {
        handler.removeCallbacks(pollRunnable);
        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    public final void onCleared() {
        cancelPolling();
        AuthApiService api = apiClient;
        if (api != null) {
            // Once the executor is shut down, a later startLogin lands in the
            // RejectedExecutionException branch and sends nothing.
            api.executor.shutdown();
        }
    }

    public static void saveVerifiedSession(QrCodePoller viewModel, AuthTvStatusResponse statusResponse) {
        Context context = viewModel.context;
        if (context == null) {
            return;
        }
        // Session values go into the private "auth" preferences file.
        SharedPreferences prefs = context.getSharedPreferences("auth", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("device_verified", true);
        editor.putLong("device_verified_at", System.currentTimeMillis());
        // user_id is removed first, so a response without a user id does not keep the previous
        // account's id.
        editor.remove("user_id");
        String token = statusResponse.getAccessToken();
        if (token != null && !token.isEmpty()) {
            editor.putString("access_token", token);
        }
        AuthTvStatusResponse.User user = statusResponse.getUser();
        if (user != null) {
            if (user.getId() != null) {
                editor.putString("user_id", user.getId());
            }
            if (user.getName() != null) {
                editor.putString("user_name", user.getName());
            }
            if (user.getEmail() != null) {
                editor.putString("user_email", user.getEmail());
            }
            if (user.getAvatar() != null) {
                String avatar = user.getAvatar();
                // Relative avatar paths are resolved against the site root
                if (!avatar.trim().isEmpty() && !avatar.startsWith("http")) {
                    avatar = "https://app.example" + avatar;
                }
                // A whitespace-only avatar is not written, which leaves any avatar already stored
                // unchanged.
                if (!avatar.trim().isEmpty()) {
                    editor.putString("user_avatar", avatar);
                }
            }
            if (user.getAvatarChoice() != null) {
                editor.putString("user_avatar_choice", user.getAvatarChoice());
            }
        }
        // A missing or empty user name is replaced by a fixed default label, overwriting an empty
        // name written above.
        boolean shouldSetDefaultName = user == null || user.getName() == null || user.getName().isEmpty();
        if (shouldSetDefaultName) {
            editor.putString("user_name", "Thiết bị đã xác minh");
        }
        // commit writes synchronously, so the saved session is on disk before sync is scheduled.
        editor.commit();
        WatchProgressSyncWorker.scheduleSync(context);
    }
}
