/*
 * Ignores what a result contains: a success logs a fixed line and a failure logs its message at
 * warning level.
 */
package core;

import android.util.Log;

import com.alsavel.androidtv.api.ResultCallback;

/**
 * Callback of calls whose outcome nothing waits for (the view-count update): it only logs it.
 */
public class AppController implements ResultCallback {
    @Override
    public void onSuccess(Object result) {
        Log.d("AppController", "ok");
    }

    @Override
    public void onError(String error) {
        // String.valueOf turns a null message into the text "null" before it is logged.
        Log.w("AppController", String.valueOf(error));
    }
}
