/*
 * Each focus change reports the card's adapter position at that moment, so a gain and a loss
 * arrive as two separate calls.
 */
package app.home.ui;

import com.alsavel.androidtv.model.Movie;

/**
 * The row card-layout changer: told by MovieAdapter when one of its cards gains or loses focus, so
 * the row around the cards can follow.
 */
public interface CardLayoutChanger {
	void onCardFocusChanged(Movie movie, int position, boolean hasFocus);
}
