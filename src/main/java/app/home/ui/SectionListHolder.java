package app.home.ui;

import recycler.ItemHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one nested list; the field is assigned after construction.
 */
public final class SectionListHolder extends ItemHolder {
	public RecyclerView list;

	public SectionListHolder(View itemView) {
		super(itemView);
	}
}
