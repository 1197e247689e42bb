/*
 * The caller picks kind, target and extra to match. Kind 5 expects a StartupViewModel; every other
 * kind is handled as the dialog recheck and expects a LoginSuccessfulDialog, so a mismatch throws
 * ClassCastException. postValue and root.post let both results arrive off the main thread.
 */
package app.state;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.alsavel.androidtv.api.ResultCallback;
import com.alsavel.androidtv.model.User;
import com.alsavel.androidtv.view.dialog.LoginSuccessfulDialog;
import com.alsavel.androidtv.view.fragment.StartupAction;
import com.alsavel.androidtv.view.fragment.StartupViewModel;

/**
 * Result of a /verify/status check. Kind 5 is the start-up device check of a verified device
 * without a token (target StartupViewModel); kind 9 is the token recheck of LoginSuccessfulDialog.
 * extra holds the "auth" preferences.
 */
public class DeviceCheckCallback implements ResultCallback {

    public final int kind;
    public final Object target;
    public final Object extra;

    public DeviceCheckCallback(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onSuccess(Object result) {
        // Cast before the switch. Kind 5 does not read user, so a null user still goes home.
        User user = (User) result;
        switch (kind) {
            case 5: {
                // The device is still known to the server: go home.
                StartupViewModel vm = (StartupViewModel) target;
                vm.startupAction.postValue(StartupAction.GO_HOME);
                // checking is cleared after the action is posted, on every kind 5 path, whether
                // the check succeeds or fails.
                vm.checking = false;
                break;
            }
            default: {
                // The dialog shows the name the server has now, and keeps it.
                if (user == null || user.getName() == null || user.getName().isEmpty()) {
                    // A null or blank name leaves both the stored name and the dialog text as they
                    // were.
                    return;
                }
                ((SharedPreferences) extra).edit().putString("user_name", user.getName()).apply();
                LoginSuccessfulDialog dialog = (LoginSuccessfulDialog) target;
                View root = dialog.rootView;
                // apply above writes the preference in the background. When rootView is null the
                // name is saved but not shown; post runs setText on the view's thread.
                if (root != null) {
                    root.post(() -> dialog.nameView.setText(user.getName()));
                }
                break;
            }
        }
    }

    @Override
    public void onError(String error) {
        switch (kind) {
            case 5: {
                Log.e("SplashViewModel", "Device check error: " + error);
                StartupViewModel vm = (StartupViewModel) target;
                // As with the token check: a 401 means the device is no longer verified, so it
                // starts over at first run; any other error still goes home.
                if (error != null && error.contains("401")) {
                    ((SharedPreferences) extra).edit().remove("device_verified").remove("device_verified_at").apply();
                    // Reached for any error text containing "401", such as "HTTP 401". A null
                    // error takes the else branch and goes home.
                    vm.startupAction.postValue(StartupAction.FIRST_RUN);
                } else {
                    vm.startupAction.postValue(StartupAction.GO_HOME);
                }
                vm.checking = false;
                break;
            }
            default:
                // A failed recheck changes nothing, so the dialog keeps the name it already shows.
                Log.w("LoginSuccessfulDialog", "Token recheck failed: " + error);
                break;
        }
    }
}
