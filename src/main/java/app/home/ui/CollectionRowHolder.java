/*
 * Holds one home row's title, horizontal dpad-driven list and hint views; the fields stay null
 * until the creating adapter assigns them.
 */
package app.home.ui;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

public final class CollectionRowHolder extends RecyclerView.ViewHolder {
	public TextView titleView;
	public DpadRecyclerView recycler;
	public View hintView;

	public CollectionRowHolder(View itemView) {
		super(itemView);
	}
}
