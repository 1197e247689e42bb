package com.alsavel.androidtv.api;

/**
 * The ErrorCallbackTask of the topic shelf (ApiCallback kind 8): it hands the message to callback.onError.
 */
public final class MoviesErrorTask extends ErrorCallbackTask {
    public MoviesErrorTask(ResultCallback callback, String message, int kind) {
        super(callback, message, kind);
    }
}
