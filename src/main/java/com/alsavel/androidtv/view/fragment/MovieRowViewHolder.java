package com.alsavel.androidtv.view.fragment;

import E1.q0_2;

import android.view.View;

import com.alsavel.androidtv.R;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

/**
 * Row holder on the movie detail screen that exposes its inner related_recycler and keeps the
 * owning fragment.
 */
public final class MovieRowViewHolder extends q0_2 {
    public final DpadRecyclerView recyclerView;
    public final MovieDetailFragment fragment;

    public MovieRowViewHolder(MovieDetailFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        this.recyclerView = itemView.findViewById(R.id.related_recycler);
    }
}
