/*
 * Takes list results for a movie detail callback and posts each to its fragment's handler as a
 * TaskRunnable, so the list is handled on that handler's thread. Kind 0 posts with code 25 and any
 * other kind with code 26. Errors are accepted and dropped for every kind.
 */
package com.alsavel.androidtv.view.fragment;

import app.task.TaskRunnable;

import com.alsavel.androidtv.api.ResultCallback;

import java.util.List;

public final class DetailResultCallback implements ResultCallback {
    public final int kind;
    public final MovieDetailCallback owner;

    public DetailResultCallback(MovieDetailCallback owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    private final void ignorePrimaryError(String message) {}

    private final void ignoreSecondaryError(String message) {}

    @Override
    public final void onSuccess(Object result) {
        int kind = this.kind;
        MovieDetailCallback callback = this.owner;
        switch (kind) {
            case 0:
                List list = (List) result;
                callback.fragment.handler.post(new TaskRunnable(this, list, 25, false));
                return;
            default:
                List list2 = (List) result;
                callback.fragment.handler.post(new TaskRunnable(this, list2, 26, false));
                return;
        }
    }

    @Override
    public final void onError(String error) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }
}
