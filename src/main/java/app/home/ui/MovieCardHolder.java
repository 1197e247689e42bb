/*
 * View holder for a movie card; its container, poster, title and subtitle fields are null until
 * assigned after construction.
 */
package app.home.ui;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class MovieCardHolder extends RecyclerView.ViewHolder {
	public View container;
	public ImageView posterView;
	public TextView titleView;
	public TextView subtitleView;

	public MovieCardHolder(View itemView) {
		super(itemView);
	}
}
