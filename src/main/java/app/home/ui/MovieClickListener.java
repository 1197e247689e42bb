/*
 * Routes a movie click from a home row to the adapter's detail listener, which opens that movie's
 * detail. Every type value takes the same path, and a null detail listener makes the click a
 * no-op.
 */
package app.home.ui;

import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.view.fragment.HomeListener;

public final class MovieClickListener implements MovieClickListener2 {

	public final int type;
	public final HomeSectionAdapter adapter;

	public MovieClickListener(HomeSectionAdapter adapter, int type) {
		this.type = type;
		this.adapter = adapter;
	}

	@Override
	public void onMovieClick(Movie movie) {
		switch (this.type) {
			case 0: {
				final HomeListener listener = this.adapter.detailListener;
				if (listener != null) {
					listener.fragment.openMovieDetail(movie);
				}
				break;
			}
			default: {
				final HomeListener listener = this.adapter.detailListener;
				if (listener != null) {
					listener.fragment.openMovieDetail(movie);
				}
				break;
			}
		}
	}
}
