package com.alsavel.androidtv.api;

import json.JsonNode;

/**
 * Callback interface for API responses.
 */
public interface HttpCallback {
    void onResponse(JsonNode json);
    /**
     * Receives the HTTP status code together with the error body text.
     */
    void onFailure(int statusCode, String errorBody);
}
