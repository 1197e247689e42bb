package com.alsavel.androidtv.api;

import com.alsavel.androidtv.view.fragment.SearchFragment;
import com.alsavel.androidtv.view.fragment.SearchFragmentListener;

/**
 * A posted UI task. Kind 0 reports an empty response; any other kind clears the results and marks
 * the last page.
 */
public final class SearchUpdateTask implements Runnable {

    public final SearchFragmentListener listener;
    public final int kind;

    public SearchUpdateTask(SearchFragmentListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                listener.onError("Empty response");
                break;
            default:
                SearchFragment fragment = listener.fragment;
                // The results are cleared and the adapter notified before the last-page flag is
                // set, and onResultsLoaded then reads that final state.
                fragment.movieResults.clear();
                fragment.resultsAdapter.refresh();
                fragment.moviesLoaded = true;
                fragment.onResultsLoaded();
                break;
        }
    }
}
