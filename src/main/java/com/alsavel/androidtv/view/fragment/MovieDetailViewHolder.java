/*
 * Holds a detail row's season button and its three DpadRecyclerView rows (servers, ranges and
 * episode cards), all looked up from the item view. It also keeps the owning MovieDetailFragment,
 * so RowFocusListener and RowKeyListener can reach both the rows and the fragment.
 */
package com.alsavel.androidtv.view.fragment;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.view.RoButton;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

public final class MovieDetailViewHolder extends RecyclerView.ViewHolder {

    public final RoButton seasonButton;

    public final DpadRecyclerView episodeRow;
    public final MovieDetailFragment fragment;
    public final DpadRecyclerView serverRow;
    public final DpadRecyclerView rangeRow;

    public MovieDetailViewHolder(MovieDetailFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
        this.seasonButton = view.findViewById(R.id.season_button);
        this.serverRow = view.findViewById(R.id.episodes_servers);
        this.rangeRow = view.findViewById(R.id.episodes_ranges);
        this.episodeRow = view.findViewById(R.id.episodes_cards);
    }
}
