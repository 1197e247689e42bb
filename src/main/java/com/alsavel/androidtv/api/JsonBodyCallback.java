/*
 * An OkHttp callback that turns every outcome (network failure, read error, HTTP error, unparsable
 * body or success) into exactly one post to the main looper. The wrapped callback therefore always
 * runs on the main thread, never on OkHttp's thread. Kind 17 casts it to HttpCallback, and any
 * other kind to ResponseCallback.
 */
package com.alsavel.androidtv.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads a library response body into a JSON object for WatchProgressApi's asynchronous calls and
 * hands it, on the main thread, to an HttpCallback (kind 17: errors keep their HTTP status) or a
 * ResponseCallback (kind 18: errors are a message).
 */
public final class JsonBodyCallback implements Callback {
    public final Object callback;
    public final int kind;

    public JsonBodyCallback(Object callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A network failure has no HTTP status, so 0 is passed as the code; the message of the
        // IOException may be null.
        deliverError(0, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        int code = response.code();
        String body;
        // try-with-resources closes the body after reading it; a read error is reported with the
        // status already received.
        try (ResponseBody responseBody = response.body()) {
            body = responseBody != null ? responseBody.string() : "";
        } catch (IOException e) {
            deliverError(code, e.getMessage());
            return;
        }
        if (!response.isSuccessful()) {
            // The status goes to kind 17 with the raw body; kind 18 gets the body's message.
            deliverError(code, kind == 17 ? body : WatchProgressApi.extractErrorMessage(body, "HTTP " + code));
            return;
        }
        // A body that is not a JSON object, or that fails to parse, ends in the same invalid-data
        // error, sent with the success code.
        JsonObject root = null;
        try {
            JsonElement element = JsonParser.parseString(body);
            if (element instanceof JsonObject) root = element.getAsJsonObject();
        } catch (Exception ignored) {
        }
        if (root == null) {
            deliverError(code, "Dữ liệu thư viện không hợp lệ.");
            return;
        }
        final JsonObject json = root;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (kind == 17) {
                ((HttpCallback) callback).onResponse(json);
            } else {
                ((ResponseCallback) callback).onResponse(json);
            }
        });
    }

    private void deliverError(int code, String message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (kind == 17) {
                ((HttpCallback) callback).onFailure(code, message);
            } else {
                ((ResponseCallback) callback).onError(message);
            }
        });
    }
}
