/*
 * Handles focus changes on one home row's cards. Gaining focus shows the hint and reports the
 * movie to the adapter's overlay listener. Losing focus posts a deferred check on the row's list.
 */
package row;

import android.view.View;

import app.home.ui.CardLayoutChanger;
import app.home.ui.CollectionRowHolder;
import app.home.ui.FocusHideRunnable;
import app.home.ui.HomeSectionAdapter;

import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.view.fragment.HomeListener;

/**
 * Card-layout changer of one home row. A focused card shows the row hint (style 10 rows keep it
 * hidden) and becomes the hero movie through the adapter's selection listener; when a card loses
 * focus the hint is hidden once the row's list no longer has focus.
 */
public final class RowCardLayoutChanger implements CardLayoutChanger {

	public final HomeSectionAdapter adapter;
	public final CollectionRowHolder holder;
	/**
	 * The row style; 10 marks rows whose hint stays hidden.
	 */
	public final int style;

	public RowCardLayoutChanger(HomeSectionAdapter adapter, CollectionRowHolder holder, int style) {
		this.adapter = adapter;
		this.holder = holder;
		this.style = style;
	}

	@Override
	public final void onCardFocusChanged(Movie movie, int position, boolean hasFocus) {
		// The early return on focus loss means only a focused card is ever reported as selected.
		if (!hasFocus) {
			// Posted, so the check runs after focus has settled on its new view.
			if (holder.recycler != null) holder.recycler.post(new FocusHideRunnable(holder, 0));
			return;
		}
		// Both the style and a present hint view are required before the hint is shown.
		if (style != 10 && holder.hintView != null) holder.hintView.setVisibility(View.VISIBLE);
		// The listener is read on every event and may be null, in which case the selection is not
		// reported.
		HomeListener listener = adapter.overlayListener;
		if (listener != null) listener.onMovieSelected(movie, position, true);
	}
}
