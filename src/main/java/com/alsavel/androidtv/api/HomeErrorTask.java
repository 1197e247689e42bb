package com.alsavel.androidtv.api;

/**
 * The ErrorCallbackTask of the home request (ApiCallback kind 14): it hands the message to callback.onError.
 */
public final class HomeErrorTask extends ErrorCallbackTask {
    public HomeErrorTask(ResultCallback callback, String message, int kind) {
        super(callback, message, kind);
    }
}
