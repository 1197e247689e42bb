package com.alsavel.androidtv.api;

/**
 * The ErrorCallbackTask of the fourth topic-page request (ApiCallback kind 20): it hands the message to callback.onError.
 */
public final class SectionErrorTask extends ErrorCallbackTask {
    public SectionErrorTask(ResultCallback callback, String message, int kind) {
        super(callback, message, kind);
    }
}
