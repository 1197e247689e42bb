package com.alsavel.androidtv.api;

import com.alsavel.androidtv.view.fragment.SearchFragment;
import com.alsavel.androidtv.view.fragment.SearchFragmentListener;

/**
 * Kind 1, posted when the film search fails: the film results are emptied and counted as loaded,
 * so the screen leaves its loading state once the people results are in.
 */
public final class SearchResultsResetRunnable implements Runnable {
    public final SearchFragmentListener listener;
    public final int kind;

    public SearchResultsResetRunnable(SearchFragmentListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        SearchFragment fragment = listener.fragment;
        fragment.movieResults.clear();
        fragment.resultsAdapter.refresh();
        fragment.moviesLoaded = true;
        fragment.onResultsLoaded();
    }
}
