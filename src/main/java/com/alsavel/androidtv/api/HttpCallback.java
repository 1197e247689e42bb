package com.alsavel.androidtv.api;

import com.google.gson.JsonObject;

/**
 * Callback interface for API responses.
 */
public interface HttpCallback {
    void onResponse(JsonObject json);
    /**
     * Receives the HTTP status code together with the error body text.
     */
    void onFailure(int statusCode, String errorBody);
}
