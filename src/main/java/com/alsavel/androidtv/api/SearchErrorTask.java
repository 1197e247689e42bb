package com.alsavel.androidtv.api;

/**
 * The ErrorCallbackTask of the movie search (ApiCallback kind 21): it hands the message to callback.onError.
 */
public final class SearchErrorTask extends ErrorCallbackTask {
    public SearchErrorTask(ResultCallback callback, String message, int kind) {
        super(callback, message, kind);
    }
}
