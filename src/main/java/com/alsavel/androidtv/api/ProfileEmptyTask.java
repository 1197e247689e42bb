package com.alsavel.androidtv.api;

/**
 * The EmptyResponseTask of the status check (ApiCallback kind 5).
 */
public final class ProfileEmptyTask extends EmptyResponseTask {
    public ProfileEmptyTask(int kind, ResultCallback callback) {
        super(kind, callback);
    }
}
