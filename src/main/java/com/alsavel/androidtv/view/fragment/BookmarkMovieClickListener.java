/*
 * Opens the movie detail screen for a bookmarked movie and passes the movie's slug under the
 * "slug" key. It does nothing once the bookmarks fragment has no view, because finding the
 * NavController needs one.
 */
package com.alsavel.androidtv.view.fragment;

import android.os.Bundle;

import app.home.ui.MovieClickListener2;
import com.alsavel.androidtv.R;
import com.alsavel.androidtv.model.Movie;

public final class BookmarkMovieClickListener implements MovieClickListener2 {
    public final BookmarksFragment fragment;

    public BookmarkMovieClickListener(BookmarksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMovieClick(Movie movie) {
        if (fragment.getView() == null) return;
        Bundle args = new Bundle();
        args.putString("slug", movie.getSlug());
        androidx.navigation.NavController navController = androidx.navigation.Navigation.findNavController(fragment.requireView());
        navController.navigate(R.id.nav_movie_detail, args);
    }
}
