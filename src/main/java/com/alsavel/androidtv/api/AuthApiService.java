/*
 * Owns one OkHttp client with 30-second connect, read and write timeouts whose interceptor list
 * holds a DeviceSigningInterceptor, so every call sent through it, including the activation call
 * from AuthActivateTask, passes that interceptor. checkStatus sends an authenticated GET and hands
 * the result to an ApiCallback of kind 5. The static helpers turn an error body into a message and
 * pick a device label.
 */
package com.alsavel.androidtv.api;

import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import text.LevelFormatter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Auth API service.
 * Handles device activation and status checks.
 */
public final class AuthApiService {
    /**
     * Media type for JSON request bodies, used by the activation POST in AuthActivateTask.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    public final OkHttpClient client;

    public final DeviceSigningInterceptor signingInterceptor;

    public final WatchProgressApi watchProgressApi;

    public final Gson jsonMapper;

    public final ExecutorService executor;

    public AuthApiService() {
        signingInterceptor = new DeviceSigningInterceptor();
        this.watchProgressApi = new WatchProgressApi();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.interceptors().add(this.signingInterceptor);
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(30L, unit);
        builder.readTimeout(30L, unit);
        builder.writeTimeout(30L, unit);
        this.client = new OkHttpClient(builder);

        this.jsonMapper = new GsonBuilder().create();

        // Single thread for sequential execution
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Calls /verify/status to check whether the device is verified.
     */
    public void checkStatus(String token, ResultCallback callback) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://streaming.example/api/index.php/v2/verify/status");
        requestBuilder.get();
        // The token is joined as is, so a null token sends the text Bearer null.
        requestBuilder.addHeader("Authorization", "Bearer " + token);

        Request request = requestBuilder.build();

        this.client.newCall(request).enqueue(new ApiCallback(5, this, callback));
    }

    /**
     * Prefers message, then reason, then fallback: a body with message Bad code and reason x gives
     * Bad code, one with only reason x gives x, and a body that is not JSON gives fallback. A
     * non-empty reason is logged either way.
     */
    public static String parseErrorMessage(AuthApiService service, String body, String fallback) {
        if (body == null || body.isEmpty()) {
            return fallback;
        }
        try {
            JSONObject json = new JSONObject(body);
            String reason = json.optString("reason", "");
            if (reason != null && !reason.isEmpty()) {
                Log.e("AuthApiService", "API rejected request: " + reason);
            }
            String message = json.optString("message", "");
            if (message != null && !message.isEmpty()) {
                return message;
            }
            return (reason == null || reason.isEmpty()) ? fallback : reason;
        } catch (Exception ignored) {
            return fallback;
        }
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String device = Build.DEVICE;
        String combined = LevelFormatter.concat(manufacturer, " ", model);
        // If the text LevelFormatter.concat builds from manufacturer, a space and model is blank,
        // Build.DEVICE is kept; if that is blank too, the label is Android TV.
        if (!combined.trim().isEmpty()) {
            device = combined;
        }
        return device.trim().isEmpty() ? "Android TV" : device;
    }
}
