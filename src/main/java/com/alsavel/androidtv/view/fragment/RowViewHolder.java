package com.alsavel.androidtv.view.fragment;

import E1.q0_2;

import android.view.View;

import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

/**
 * Holds one row and the owning fragment, resolved once when constructed.
 */
public final class RowViewHolder extends q0_2 {

    public final DpadRecyclerView row;
    public final MovieDetailFragment fragment;

    public RowViewHolder(MovieDetailFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
        this.row = (DpadRecyclerView) view.findViewById(2131428170);
    }
}
