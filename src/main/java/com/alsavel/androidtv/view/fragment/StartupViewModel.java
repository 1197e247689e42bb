/*
 * Decides the first screen at startup from the saved sign-in state and publishes the result
 * through startupAction. checkSession reads the "auth" preferences. With an access token it asks
 * the server for the status using that token, with only a verified-device flag it asks using a
 * fixed device marker, and with neither it posts FIRST_RUN at once. The checking flag blocks
 * overlapping checks. context must be set before checkSession is called, or the call acts as if
 * nothing were stored.
 */
package com.alsavel.androidtv.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.state.AppCallbacks;
import app.state.DeviceCheckCallback;
import com.alsavel.androidtv.api.AuthApiService;

public class StartupViewModel extends ViewModel {

    public Context context;

    /**
     * Starts at NONE so that observers see a value before any check ends.
     */
    public final MutableLiveData<StartupAction> startupAction = new MutableLiveData<>(StartupAction.NONE);

    /**
     * Cleared in this class only on the FIRST_RUN path and in onCleared.
     */
    public boolean checking = false;

    @Override
    public final void onCleared() {
        this.checking = false;
    }

    public final void checkSession(boolean force) {
        android.content.SharedPreferences prefs;
        String token;
        boolean isDeviceVerified;
        boolean hasToken;
        // A second call while a check is running is ignored unless force is true.
        if (force || !this.checking) {
            // A forced call starts a new check even while one is running, and the flag ends up
            // true either way.
            if (force && this.checking) {
                this.checking = false;
            }
            this.checking = true;
            Context ctx = this.context;
            if (ctx != null) {
                try {
                    // Any exception while reading the preferences counts as having no token.
                    prefs = ctx.getSharedPreferences("auth", Context.MODE_PRIVATE);
                    token = prefs.getString("access_token", null);
                } catch (Exception e) {
                    token = null;
                }
                hasToken = (token != null) && !token.isEmpty();
            } else {
                hasToken = false;
            }
            if (hasToken) {
                // The preferences object is passed to the callback, together with this view model.
                prefs = this.context.getSharedPreferences("auth", Context.MODE_PRIVATE);
                new AuthApiService().checkStatus(prefs.getString("access_token", null), new AppCallbacks(this, prefs, 5, false));
            } else {
                Context ctx2 = this.context;
                if (ctx2 != null) {
                    try {
                        isDeviceVerified = ctx2.getSharedPreferences("auth", Context.MODE_PRIVATE).getBoolean("device_verified", false);
                    } catch (Exception e) {
                        isDeviceVerified = false;
                    }
                } else {
                    isDeviceVerified = false;
                }
                if (isDeviceVerified) {
                    prefs = this.context.getSharedPreferences("auth", Context.MODE_PRIVATE);
                    // The fixed marker "signed-device" is sent where a token would go.
                    new AuthApiService().checkStatus("signed-device", new DeviceCheckCallback(5, this, prefs));
                } else {
                    StartupAction action = StartupAction.FIRST_RUN;
                    // setValue must run on the main thread, so this path needs checkSession to be
                    // called there.
                    this.startupAction.setValue(action);
                    this.checking = false;
                }
            }
        }
    }
}
