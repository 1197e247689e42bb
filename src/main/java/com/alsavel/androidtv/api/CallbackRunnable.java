/*
 * run reads the fragment from the MovieDetailCallback when it executes and refreshes the labels
 * only while that fragment is added, since the watchlist reply can arrive after the detail screen
 * is gone.
 */
package com.alsavel.androidtv.api;

import com.alsavel.androidtv.view.fragment.MovieDetailCallback;
import com.alsavel.androidtv.view.fragment.MovieDetailFragment;

/**
 * Runs a detail-screen callback's follow-up on the main thread. Kind 1: the watchlist call went
 * through, so the like and reminder labels are brought up to date with the saved list.
 */
public final class CallbackRunnable implements Runnable {
    public final MovieDetailCallback callback;
    public final int kind;

    public CallbackRunnable(MovieDetailCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        MovieDetailFragment fragment = callback.fragment;
        if (fragment.isAdded()) {
            fragment.updateFavoriteLabels();
        }
    }
}
