package app.home.ui;

import recycler.ItemHolder;

import android.view.View;

import com.alsavel.androidtv.view.RoFilterTab;

/**
 * Holds one filter tab view, assigned after construction.
 */
public final class FilterTabHolder extends ItemHolder {
	public RoFilterTab tabView;

	public FilterTabHolder(View itemView) {
		super(itemView);
	}
}
