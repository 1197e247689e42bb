package app.home.ui;

import android.view.View;

import filter.FilterCallback;

import com.alsavel.androidtv.common.MovieType;
import com.alsavel.androidtv.common.OrderType;
import com.alsavel.androidtv.common.SubtitleType;
import com.alsavel.androidtv.model.FilterOption;
import com.alsavel.androidtv.view.fragment.FilterPanel;
import com.alsavel.androidtv.view.fragment.SelectionAdapter;
import com.alsavel.androidtv.view.fragment.TopicFragment;
import com.alsavel.androidtv.view.fragment.TopicMovieClickListener;

/**
 * Marks the clicked filter tab as selected, then applies its value to the topic list and reloads
 * from the first page.
 */
public final class FilterClickListener implements View.OnClickListener {

	public final SelectionAdapter fragment;
	public final FilterTabHolder tabHolder;
	public final FilterOption option;

	public FilterClickListener(SelectionAdapter fragment, FilterTabHolder fh, FilterOption option) {
		this.fragment = fragment;
		this.tabHolder = fh;
		this.option = option;
	}

	@Override
	public final void onClick(View v) {
		SelectionAdapter fragment = this.fragment;
		FilterTabHolder tabHolder = this.tabHolder;
		int previousPos = fragment.selectedPosition;
		fragment.selectedPosition = tabHolder.getAdapterPosition();
		// Redraws both the old and the new tab so only one shows as selected.
		fragment.notifyItemChanged(previousPos);
		fragment.notifyItemChanged(fragment.selectedPosition);
		FilterCallback owner = (FilterCallback) fragment.extra;
		// Without an owner, only the tab highlight changes.
		if (owner == null) return;
		FilterOption option = this.option;
		FilterPanel listener = (FilterPanel) owner.host;
		TopicMovieClickListener listListener = (TopicMovieClickListener) listener.topicListener;
		if (listListener != null) {
			TopicFragment frag = listListener.fragment;
			String value = option.getValue();
			// An empty value leaves the filters and the loaded list untouched.
			if (value.isEmpty()) return;
			switch (value) {
				case "latest":
				case "hot":
				case "top_view": {
					// The upper-cased value must match an enum constant ("top_view" gives
					// TOP_VIEW), otherwise valueOf throws IllegalArgumentException.
					frag.orderType = OrderType.valueOf(value.toUpperCase());
					break;
				}
				case "series":
				case "movie": {
					frag.movieType = MovieType.valueOf(value.toUpperCase());
					break;
				}
				case "movie_none": {
					frag.movieType = MovieType.NONE;
					break;
				}
				case "pd":
				case "lt":
				case "tmb":
				case "tmn":
				case "tm": {
					frag.subtitleType = SubtitleType.valueOf(value.toUpperCase());
					break;
				}
				case "subtitle_none": {
					frag.subtitleType = SubtitleType.NONE;
					break;
				}
			}
			// Any non-empty value, even one that matches no case, resets paging and selection and
			// then fetches again.
			frag.page = 1;
			frag.selectedPosition = 0;
			frag.fetchMovies(false);
		}
	}
}
