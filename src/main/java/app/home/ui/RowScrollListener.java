/*
 * Records the card that a row's dpad list selects in the adapter's shared selectedPositions map,
 * under the row's key, and restoreSelection reads it back on rebind. Negative positions, such as
 * RecyclerView.NO_POSITION, are ignored, and the scroll and attach callbacks do nothing.
 */
package app.home.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener;

import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

public final class RowScrollListener implements OnViewHolderSelectedListener {

	public final HomeSectionAdapter adapter;
	public final String			 key;

	public RowScrollListener(HomeSectionAdapter adapter, String key) {
		this.adapter = adapter;
		this.key = key;
	}

	public final void onScrollStarted(DpadRecyclerView recyclerView) {
	}

	public final void onChildAttached(DpadRecyclerView recyclerView, RecyclerView.ViewHolder child) {
	}

	@Override
	public final void onViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder child, int position, int subPosition) {
		if (position >= 0) {
			this.adapter.selectedPositions.put(this.key, Integer.valueOf(position));
		}
	}
}
