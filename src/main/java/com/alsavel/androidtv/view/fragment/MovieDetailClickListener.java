/*
 * Click handler for the detail screen's buttons. Kinds 0 and 1 both add the movie to bookmarks,
 * while kind 2 and any other kind reset the screen to its defaults. The kind only chooses between
 * these two fragment calls.
 */
package com.alsavel.androidtv.view.fragment;

import android.view.View;

public final class MovieDetailClickListener implements View.OnClickListener {
    public final int kind;
    public final MovieDetailFragment fragment;

    public MovieDetailClickListener(MovieDetailFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                this.fragment.addToBookmarks();
                break;
            case 1:
                this.fragment.addToBookmarks();
                break;
            case 2:
                this.fragment.resetToDefaults();
                break;
            default:
                this.fragment.resetToDefaults();
                break;
        }
    }
}
