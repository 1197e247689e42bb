/*
 * Opens the movie detail screen for a movie clicked in the topic grid, after first storing the
 * grid's selected position in the fragment. The whole movie is passed as a Parcelable under
 * "movie", where the other listeners pass only the slug.
 */
package com.alsavel.androidtv.view.fragment;

import android.os.Bundle;

import app.home.ui.MovieClickListener2;
import com.alsavel.androidtv.R;
import com.alsavel.androidtv.model.Movie;

import androidx.navigation.Navigation;

public final class TopicMovieClickListener implements MovieClickListener2 {
    public final TopicFragment fragment;

    public TopicMovieClickListener(TopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMovieClick(Movie movie) {
        // Save scroll position before navigation
        if (fragment.primaryList != null && fragment.primaryList.getSelectedPosition() >= 0) {
            fragment.selectedPosition = fragment.primaryList.getSelectedPosition();
        }
        Bundle args = new Bundle();
        args.putParcelable("movie", movie);
        // requireView throws IllegalStateException when the fragment has no view.
        Navigation.findNavController(fragment.requireView()).navigate(R.id.nav_movie_detail, args);
    }
}
