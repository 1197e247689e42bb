package com.alsavel.androidtv.api;

/**
 * The ErrorCallbackTask of the status check (ApiCallback kind 5): it hands the message to callback.onError.
 */
public final class ProfileErrorTask extends ErrorCallbackTask {
    public ProfileErrorTask(ResultCallback callback, String message, int kind) {
        super(callback, message, kind);
    }
}
