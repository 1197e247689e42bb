/*
 * Holds a row's DpadRecyclerView, found by R.id.related_recycler, together with the
 * MovieDetailFragment it belongs to, so code that binds the row can reach that fragment's state.
 */
package com.alsavel.androidtv.view.fragment;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

import com.alsavel.androidtv.R;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

public final class MovieRowViewHolder extends RecyclerView.ViewHolder {
    public final DpadRecyclerView recyclerView;
    public final MovieDetailFragment fragment;

    public MovieRowViewHolder(MovieDetailFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        this.recyclerView = itemView.findViewById(R.id.related_recycler);
    }
}
