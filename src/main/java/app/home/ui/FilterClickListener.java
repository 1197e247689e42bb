/*
 * Handles a click on a filter tab. It first moves the selection highlight in the SelectionAdapter
 * to the clicked tab. Then, when the adapter's owner panel has a topic listener, it maps the
 * option's value onto the topic fragment's order, movie or subtitle type and refetches from the
 * first page.
 */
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

public final class FilterClickListener implements View.OnClickListener {

	public final SelectionAdapter adapter;
	public final FilterTabHolder tabHolder;
	public final FilterOption option;

	public FilterClickListener(SelectionAdapter adapter, FilterTabHolder tabHolder, FilterOption option) {
		this.adapter = adapter;
		this.tabHolder = tabHolder;
		this.option = option;
	}

	@Override
	public final void onClick(View v) {
		SelectionAdapter adapter = this.adapter;
		FilterTabHolder tabHolder = this.tabHolder;
		// The old position is captured before it is overwritten, so both the previously selected
		// and the newly selected tab are rebound and redraw their highlight.
		int previousPos = adapter.selectedPosition;
		adapter.selectedPosition = tabHolder.getAdapterPosition();
		adapter.notifyItemChanged(previousPos);
		adapter.notifyItemChanged(adapter.selectedPosition);
		FilterCallback owner = (FilterCallback) adapter.extra;
		if (owner == null) return;
		FilterOption option = this.option;
		FilterPanel panel = (FilterPanel) owner.host;
		TopicMovieClickListener listListener = (TopicMovieClickListener) panel.topicListener;
		if (listListener != null) {
			TopicFragment topicFragment = listListener.fragment;
			String value = option.getValue();
			// An empty value leaves the filters and paging untouched and triggers no fetch.
			if (value.isEmpty()) return;
			// Values map to enum constants by upper-casing, e.g. "top_view" becomes
			// OrderType.TOP_VIEW. A value matching no case changes no filter but still resets
			// paging and refetches.
			switch (value) {
				case "latest":
				case "hot":
				case "top_view": {
					topicFragment.orderType = OrderType.valueOf(value.toUpperCase());
					break;
				}
				case "series":
				case "movie": {
					topicFragment.movieType = MovieType.valueOf(value.toUpperCase());
					break;
				}
				case "movie_none": {
					topicFragment.movieType = MovieType.NONE;
					break;
				}
				case "pd":
				case "lt":
				case "tmb":
				case "tmn":
				case "tm": {
					topicFragment.subtitleType = SubtitleType.valueOf(value.toUpperCase());
					break;
				}
				case "subtitle_none": {
					topicFragment.subtitleType = SubtitleType.NONE;
					break;
				}
			}
			// Any filter change restarts from page 1 with the first card selected.
			topicFragment.page = 1;
			topicFragment.selectedPosition = 0;
			topicFragment.fetchMovies(false);
		}
	}
}
