package com.alsavel.androidtv.api;

/**
 * The ErrorCallbackTask of the second topic-page request (ApiCallback kind 18): it hands the message to callback.onError.
 */
public final class ListErrorTask extends ErrorCallbackTask {
    public ListErrorTask(ResultCallback callback, String message, int kind) {
        super(callback, message, kind);
    }
}
