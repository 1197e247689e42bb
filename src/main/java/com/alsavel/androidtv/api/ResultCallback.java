package com.alsavel.androidtv.api;

/**
 * Generic callback for API responses.
 */
public interface ResultCallback {
    /**
     * The result is untyped, so receivers cast it to the type their call produces.
     */
    void onSuccess(Object result);
    void onError(String error);
}
