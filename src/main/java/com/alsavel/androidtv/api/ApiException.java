package com.alsavel.androidtv.api;

import java.io.IOException;

import com.google.gson.JsonObject;

/**
 * API exception with status code and error body.
 */
public final class ApiException extends IOException {
    /**
     * The message becomes the exception text, and the status, raw body and parsed response are
     * kept for callers.
     */
    public ApiException(int statusCode, String errorBody, String message, JsonObject response) {
        super(message);
        this.statusCode = statusCode;
        this.errorBody = errorBody;
        this.response = response;
    }
    public final String errorBody;
    public final int statusCode;
    public final JsonObject response;
}
