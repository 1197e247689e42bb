/*
 * Wraps one MovieDetailViewHolder so it can travel as an adapter's extra.
 */
package com.alsavel.androidtv.view.fragment;

public final class DetailRef {
    public final MovieDetailViewHolder detailHolder;

    public DetailRef(MovieDetailViewHolder holder) {
        detailHolder = holder;
    }
}
