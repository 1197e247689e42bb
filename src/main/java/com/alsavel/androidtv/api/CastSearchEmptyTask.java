package com.alsavel.androidtv.api;

import com.alsavel.androidtv.view.fragment.SearchFragmentListener;

/**
 * The SearchUpdateTask of the people search (ApiCallback kind 22); kind 0 reports an empty response.
 */
public final class CastSearchEmptyTask extends SearchUpdateTask {
    public CastSearchEmptyTask(SearchFragmentListener listener, int kind) {
        super(listener, kind);
    }
}
