package com.alsavel.androidtv.api;

import java.io.IOException;

import com.google.gson.JsonObject;

/**
 * API exception with status code and error reason.
 */
public final class ApiException extends IOException {
    /**
     * The message becomes the exception text, and the status, error reason and parsed response are
     * kept for callers.
     */
    public ApiException(int statusCode, String reason, String message, JsonObject response) {
        super(message);
        this.statusCode = statusCode;
        this.reason = reason;
        this.response = response;
    }
    public final String reason;
    public final int statusCode;
    public final JsonObject response;
}
