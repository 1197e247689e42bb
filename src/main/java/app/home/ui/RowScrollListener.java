package app.home.ui;

import recycler.ItemHolder;

import scroll.DpadScrollListener;

import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

/**
 * Remembers the focused card of one row under that row's section key, so a later rebind can put
 * focus back.
 */
public final class RowScrollListener implements DpadScrollListener {

	public final HomeSectionAdapter adapter;
	public final String			 key;

	public RowScrollListener(HomeSectionAdapter adapter, String key) {
		this.adapter = adapter;
		this.key = key;
	}

	@Override
	public final void onScrollStarted(DpadRecyclerView recyclerView) {
	}

	@Override
	public final void onChildAttached(DpadRecyclerView recyclerView, ItemHolder child) {
	}

	@Override
	public final void onChildSelected(DpadRecyclerView recyclerView, ItemHolder child, int position) {
		// Negative positions are skipped so a lost selection never overwrites the remembered one.
		if (position >= 0) {
			this.adapter.selectedPositions.put(this.key, Integer.valueOf(position));
		}
	}
}
