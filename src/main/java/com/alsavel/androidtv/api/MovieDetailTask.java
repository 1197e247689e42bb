/*
 * run calls onSuccess(null) every time it runs and never onError, so a null result here means
 * success.
 */
package com.alsavel.androidtv.api;

/**
 * Tells the callback that the watchlist call went through (ApiCallback kind 15). The call has no
 * result of its own, so onSuccess gets null.
 */
public final class MovieDetailTask implements Runnable {
    public final ResultCallback callback;
    public final int kind;

    public MovieDetailTask(ResultCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        callback.onSuccess(null);
    }
}
