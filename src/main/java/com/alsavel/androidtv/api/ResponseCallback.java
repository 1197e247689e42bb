package com.alsavel.androidtv.api;

import json.JsonNode;

/**
 * Callback interface for API responses.
 */
public interface ResponseCallback {
    void onResponse(JsonNode response);
    /**
     * Failures arrive as a message only, without any status code.
     */
    void onError(String errorMessage);
}
