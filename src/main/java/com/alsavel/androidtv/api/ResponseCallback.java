package com.alsavel.androidtv.api;

import com.google.gson.JsonObject;

/**
 * Callback interface for API responses.
 */
public interface ResponseCallback {
    void onResponse(JsonObject response);
    /**
     * Failures arrive as a message only, without any status code.
     */
    void onError(String errorMessage);
}
