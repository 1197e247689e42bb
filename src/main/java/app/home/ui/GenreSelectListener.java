/*
 * index is read when focus changes and is -1 for a card that is no longer bound.
 */
package app.home.ui;

import com.alsavel.androidtv.model.Movie;

/**
 * Told when a movie card at index gains (hasFocus true) or loses focus.
 */
public interface GenreSelectListener {
	void onMovieSelected(Movie movie, int index, boolean hasFocus);
}
