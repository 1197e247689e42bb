package com.alsavel.androidtv.api;

/**
 * The ErrorCallbackTask of the first topic-page request (ApiCallback kind 17): it hands the message to callback.onError.
 */
public final class PageErrorTask extends ErrorCallbackTask {
    public PageErrorTask(ResultCallback callback, String message, int kind) {
        super(callback, message, kind);
    }
}
