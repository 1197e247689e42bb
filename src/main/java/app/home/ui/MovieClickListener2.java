package app.home.ui;

import com.alsavel.androidtv.model.Movie;

/**
 * Told when a movie card is clicked.
 */
public interface MovieClickListener2 {
	void onMovieClick(Movie movie);
}
