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

    public final RoButton playButton;

    public final DpadRecyclerView row3;
    public final MovieDetailFragment fragment;
    public final DpadRecyclerView row1;
    public final DpadRecyclerView row2;

    public MovieDetailViewHolder(MovieDetailFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
        this.playButton = (RoButton) view.findViewById(2131427523);
        this.row1 = (DpadRecyclerView) view.findViewById(2131427642);
        this.row2 = (DpadRecyclerView) view.findViewById(2131427641);
        this.row3 = (DpadRecyclerView) view.findViewById(2131427640);
    }
}
