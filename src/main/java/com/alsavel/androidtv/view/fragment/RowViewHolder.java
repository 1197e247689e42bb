/*
 * Holds the section_row DpadRecyclerView of an inflated item together with the MovieDetailFragment
 * that created it, so code that binds the row can reach the fragment.
 */
package com.alsavel.androidtv.view.fragment;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

import com.rubensousa.dpadrecyclerview.DpadRecyclerView;
import com.alsavel.androidtv.R;

public final class RowViewHolder extends RecyclerView.ViewHolder {

    public final DpadRecyclerView row;
    public final MovieDetailFragment fragment;

    public RowViewHolder(MovieDetailFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
        this.row = view.findViewById(R.id.section_row);
    }
}
