package com.alsavel.androidtv.api;

import com.alsavel.androidtv.view.fragment.SearchFragmentListener;

/**
 * The SearchUpdateTask of the movie search (ApiCallback kind 21); kind 0 reports an empty response.
 */
public final class SearchEmptyTask extends SearchUpdateTask {
    public SearchEmptyTask(SearchFragmentListener listener, int kind) {
        super(listener, kind);
    }
}
