/*
 * Callback that receives the Cast item the user clicked.
 */
package app.home.ui;

import com.alsavel.androidtv.model.Cast;

public interface CastClickListener {
	void onCastClick(Cast cast);
}
