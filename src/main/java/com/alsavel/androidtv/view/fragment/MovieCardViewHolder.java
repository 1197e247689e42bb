/*
 * Holds an episode card's title, thumbnail and overlay views, plus the MovieDetailFragment that
 * owns the list. ActionClickListener's play branch reads that fragment's movie, season and server
 * state through this holder.
 */
package com.alsavel.androidtv.view.fragment;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

import com.alsavel.androidtv.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class MovieCardViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;
    public final ShapeableImageView posterImage;
    public final View overlay;
    public final MovieDetailFragment fragment;
    public final View itemView;

    public MovieCardViewHolder(MovieDetailFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        this.itemView = itemView;
        this.titleText = itemView.findViewById(R.id.title_text);
        this.posterImage = itemView.findViewById(R.id.episode_thumbnail);
        this.overlay = itemView.findViewById(R.id.overlay);
        // Focus changes on the card go to a FocusChangeListener2 built with this holder and the
        // code 2, registered once when the holder is created.
        itemView.setOnFocusChangeListener(new FocusChangeListener2(this, 2));
    }
}
