/*
 * run only builds and enqueues the request, so it returns before any answer arrives. The reply
 * reaches callback through ApiCallback on an OkHttp thread, and the only failure reported from
 * here is a failure to build the request.
 */
package app.net;

import android.util.Log;

import com.alsavel.androidtv.api.ApiCallback;
import com.alsavel.androidtv.api.AuthApiService;
import com.alsavel.androidtv.view.fragment.PollCallback;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Kind 4 polls a pairing session: the key "pairingId|pairingToken" becomes the query of
 * /verify/tv/status; ApiCallback kind 3 hands the AuthTvStatusResponse to the poll callback.
 */
public final class ApiRequestTask implements Runnable {

    public final AuthApiService api;
    public final String key;
    public final PollCallback callback;
    public final int kind;

    public ApiRequestTask(AuthApiService api, String key, PollCallback callback, int kind) {
        this.api = api;
        this.key = key;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            // Only the first '|' splits the key, so the token may itself contain '|'. Example: key
            // "a1|t|9" gives pairing_id "a1" and pairing_token "t|9". A key without '|' gives -1
            // here, substring then throws, and the catch reports it.
            int bar = key.indexOf('|');
            HttpUrl url = HttpUrl.get("https://streaming.example/api/index.php/v2/verify/tv/status").newBuilder()
                    .addQueryParameter("pairing_id", key.substring(0, bar))
                    .addQueryParameter("pairing_token", key.substring(bar + 1))
                    .build();
            Request request = new Request.Builder().url(url).get().addHeader("Accept", "application/json").build();
            api.client.newCall(request).enqueue(new ApiCallback(3, api, callback));
        } catch (Exception e) {
            Log.e("AuthApiService", "Error creating status request", e);
            callback.onError("Error creating request: " + e.getMessage());
        }
    }
}
