/*
 * Receives one page of topic movies, or an error, for TopicFragment and updates its paging state.
 * On success it clears loading, copies the total page count and the page number from the response,
 * and hands the movies to showResults along with the append flag. mode picks a branch, and in both
 * methods every branch does the same work.
 */
package com.alsavel.androidtv.view.fragment;

import com.alsavel.androidtv.api.ResultCallback;
import com.alsavel.androidtv.model.MoviePaginationResponse;

public final class TopicPageCallback implements ResultCallback {
    public final int mode;
    public final TopicFragment fragment;
    public final boolean append;

    public TopicPageCallback(TopicFragment fragment, boolean append, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.append = append;
    }

    @Override
    public final void onError(String error) {
        // Every failure clears loading so a later scroll can request again, and shows the error
        // text through showError.
        // A failed next page gives back the page that the scroll listener advanced to, so the
        // later scroll asks for that page again.
        if (append) fragment.page--;
        // All five branches are identical, so mode does not change the result.
        switch (mode) {
            case 0:
                TopicFragment f0 = fragment;
                f0.loading = false;
                f0.showError(error);
                return;
            case 1:
                TopicFragment f1 = fragment;
                f1.loading = false;
                f1.showError(error);
                return;
            case 2:
                TopicFragment f2 = fragment;
                f2.loading = false;
                f2.showError(error);
                return;
            case 3:
                TopicFragment f3 = fragment;
                f3.loading = false;
                f3.showError(error);
                return;
            default:
                TopicFragment f = fragment;
                f.loading = false;
                f.showError(error);
                return;
        }
    }

    @Override
    public final void onSuccess(Object object) {
        switch (mode) {
            case 0:
                // The cast is unchecked, so any other result type throws ClassCastException.
                MoviePaginationResponse response0 = (MoviePaginationResponse) object;
                TopicFragment f0 = fragment;
                f0.loading = false;
                // page is taken from the response rather than the request. For example, after page
                // 3 of 5 arrives, page is 3 and the next prefetch asks for page 4.
                f0.totalPages = response0.getTotalPage();
                f0.page = response0.getPage();
                f0.showResults(response0.getMovies(), append);
                return;
            case 1:
                MoviePaginationResponse response1 = (MoviePaginationResponse) object;
                TopicFragment f1 = fragment;
                f1.loading = false;
                f1.totalPages = response1.getTotalPage();
                f1.page = response1.getPage();
                f1.showResults(response1.getMovies(), append);
                return;
            case 2:
                MoviePaginationResponse response2 = (MoviePaginationResponse) object;
                TopicFragment f2 = fragment;
                f2.loading = false;
                f2.totalPages = response2.getTotalPage();
                f2.page = response2.getPage();
                f2.showResults(response2.getMovies(), append);
                return;
            case 3:
                MoviePaginationResponse response3 = (MoviePaginationResponse) object;
                TopicFragment f3 = fragment;
                f3.loading = false;
                f3.totalPages = response3.getTotalPage();
                f3.page = response3.getPage();
                f3.showResults(response3.getMovies(), append);
                return;
            default:
                MoviePaginationResponse response4 = (MoviePaginationResponse) object;
                TopicFragment f = fragment;
                f.loading = false;
                f.totalPages = response4.getTotalPage();
                f.page = response4.getPage();
                f.showResults(response4.getMovies(), append);
                return;
        }
    }
}
