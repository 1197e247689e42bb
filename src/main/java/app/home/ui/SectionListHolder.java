/*
 * View holder wrapping a single RecyclerView list, assigned after construction.
 */
package app.home.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SectionListHolder extends RecyclerView.ViewHolder {
	public RecyclerView list;

	public SectionListHolder(View itemView) {
		super(itemView);
	}
}
