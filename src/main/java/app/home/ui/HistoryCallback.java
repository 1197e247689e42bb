/*
 * Receives the Genre object bound to the clicked chip, not its position.
 */
package app.home.ui;

import com.alsavel.androidtv.model.Genre;

/**
 * Told when a genre chip is clicked.
 */
public interface HistoryCallback {
	void onGenreClick(Genre genre);
}
