package com.alsavel.androidtv.view.fragment;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

import com.alsavel.androidtv.view.RoButton;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

/**
 * Row fields are read by RowFocusListener and RowKeyListener to move focus and selection between
 * the three rows.
 */
public final class MovieDetailViewHolder extends RecyclerView.ViewHolder {

    public final RoButton seasonButton;

    public final DpadRecyclerView episodeRow;
    public final MovieDetailFragment fragment;
    public final DpadRecyclerView serverRow;
    public final DpadRecyclerView rangeRow;

    public MovieDetailViewHolder(MovieDetailFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
        this.seasonButton = (RoButton) view.findViewById(2131427523);
        this.serverRow = (DpadRecyclerView) view.findViewById(2131427642);
        this.rangeRow = (DpadRecyclerView) view.findViewById(2131427641);
        this.episodeRow = (DpadRecyclerView) view.findViewById(2131427640);
    }
}
