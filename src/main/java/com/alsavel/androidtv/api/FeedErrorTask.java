package com.alsavel.androidtv.api;

/**
 * The ErrorCallbackTask of the third topic-page request (ApiCallback kind 19): it hands the message to callback.onError.
 */
public final class FeedErrorTask extends ErrorCallbackTask {
    public FeedErrorTask(ResultCallback callback, String message, int kind) {
        super(callback, message, kind);
    }
}
