package com.alsavel.androidtv.api;

/**
 * The ErrorCallbackTask of the people search (ApiCallback kind 22): it hands the message to callback.onError.
 */
public final class CastSearchErrorTask extends ErrorCallbackTask {
    public CastSearchErrorTask(ResultCallback callback, String message, int kind) {
        super(callback, message, kind);
    }
}
