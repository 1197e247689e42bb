package com.alsavel.androidtv.api;

/**
 * The ErrorCallbackTask of the actor detail (ApiCallback kind 10): it hands the message to callback.onError.
 */
public final class CastDetailErrorTask extends ErrorCallbackTask {
    public CastDetailErrorTask(ResultCallback callback, String message, int kind) {
        super(callback, message, kind);
    }
}
