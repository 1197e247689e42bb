/*
 * Handles D-pad keys on the rows of a MovieDetailViewHolder to move focus between the range row
 * and the episode row. Kind 0 handles DOWN and any other kind handles UP. Both act only on
 * key-down events and return true only when they request focus, leaving every other key to the
 * default handling.
 */
package com.alsavel.androidtv.view.fragment;

import android.view.KeyEvent;
import android.view.View;

public final class RowKeyListener implements View.OnKeyListener {

    public final MovieDetailViewHolder detailHolder;
    public final int kind;

    public RowKeyListener(MovieDetailViewHolder detailHolder, int kind) {
        this.detailHolder = detailHolder;
        this.kind = kind;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (kind == 0) {
            // DOWN moves focus into the third row when it is shown.
            MovieDetailViewHolder holder = detailHolder;
            // Key-up events return false, so each press acts once, on its key-down.
            if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                View episodeRow = holder.episodeRow;
                // A hidden or gone episode row is skipped, so DOWN falls through to the default
                // focus search.
                if (episodeRow != null && episodeRow.getVisibility() == View.VISIBLE) {
                    episodeRow.requestFocus();
                    return true;
                }
            }
            return false;
        }
        {
            // UP moves focus back to the second row.
            MovieDetailViewHolder holder = detailHolder;
            if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                View rangeRow = holder.rangeRow;
                // Returning true consumes the key, so the default focus search does not move focus
                // a second time.
                if (rangeRow != null) {
                    rangeRow.requestFocus();
                    return true;
                }
            }
            return false;
        }
    }
}
