/*
 * Sends the TV pairing request. run() reads the device fingerprints from the API service's signing
 * interceptor and puts them, with the device name, into a JSON body. It then enqueues a POST on
 * the service's shared client. The response reaches the poll callback later through ApiCallback.
 * Only failures while the request is being built call callback.onError directly from run().
 */
package com.alsavel.androidtv.api;

import android.util.Log;

import com.alsavel.androidtv.view.fragment.PollCallback;

import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Kind 3 requests a TV pairing session: it posts the device's id, name and fingerprints to
 * /verify/tv/request; ApiCallback kind 2 hands the AuthTvRequestResponse to the poll callback.
 */
public final class PairingRequestTask implements Runnable {

    public final AuthApiService api;
    public final String deviceName;
    public final PollCallback callback;
    public final int kind;

    public PairingRequestTask(AuthApiService api, String deviceName, PollCallback callback, int kind) {
        this.api = api;
        this.deviceName = deviceName;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            DeviceSigningInterceptor interceptor = api.signingInterceptor;
            JSONObject json = new JSONObject();
            // device_id and device_fingerprint both take the interceptor's current fingerprint.
            json.put("device_id", interceptor.fingerprint);
            json.put("device_name", deviceName);
            json.put("device_fingerprint", interceptor.fingerprint);
            json.put("device_fingerprint_legacy", interceptor.legacyFingerprint);
            Request request = new Request.Builder()
                    .url("https://streaming.example/api/index.php/v2/verify/tv/request")
                    .post(RequestBody.create(json.toString(), AuthApiService.JSON_MEDIA_TYPE))
                    .addHeader("Accept", "application/json")
                    .build();
            // enqueue returns at once and OkHttp runs the call on its dispatcher thread, so
            // network failures arrive through ApiCallback and never reach the catch below.
            api.client.newCall(request).enqueue(new ApiCallback(2, api, callback));
        } catch (Exception e) {
            Log.e("AuthApiService", "Error creating pairing request", e);
            callback.onError("Error creating request: " + e.getMessage());
        }
    }
}
