/*
 * Reacts to focus entering the rows of a MovieDetailViewHolder. Every kind asks the owning
 * fragment to show its minimal layout when focus arrives, and kind decides whether anything more
 * happens.
 */
package com.alsavel.androidtv.view.fragment;

import android.view.View;

import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

public final class RowFocusListener implements View.OnFocusChangeListener {

    public final MovieDetailViewHolder detail;
    /**
     * 0 and 1 only switch the layout; any other value also seeds the range row's selection.
     */
    public final int kind;

    public RowFocusListener(MovieDetailViewHolder detail, int kind) {
        this.detail = detail;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (kind == 0) {
            MovieDetailViewHolder holder = detail;
            if (hasFocus) {
                holder.fragment.showMinimalLayout();
            }
            return;
        }
        if (kind == 1) {
            MovieDetailViewHolder holder = detail;
            if (hasFocus) {
                holder.fragment.showMinimalLayout();
            }
            return;
        }
        {
            // The second row also selects its first item when it gains focus without a selection.
            MovieDetailViewHolder holder = detail;
            DpadRecyclerView row = holder.rangeRow;
            if (hasFocus) {
                holder.fragment.showMinimalLayout();
            }
            // The guard skips a row with no adapter, an empty row and a row that already has a
            // selection, so an existing choice is kept. Example: a range adapter with 3 items and
            // selected position -1 gets position 0.
            try {
                if (hasFocus && row.getAdapter() != null && row.getAdapter().getItemCount() > 0 && row.getSelectedPosition() == -1) {
                    row.setSelectedPosition(0);
                }
            } catch (Exception ignored) {}
        }
    }
}
