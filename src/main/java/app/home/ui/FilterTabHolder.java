/*
 * View holder carrying one filter tab view, assigned after construction.
 */
package app.home.ui;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

import com.alsavel.androidtv.view.RoFilterTab;

public final class FilterTabHolder extends RecyclerView.ViewHolder {
	public RoFilterTab tabView;

	public FilterTabHolder(View itemView) {
		super(itemView);
	}
}
