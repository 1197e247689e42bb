/*
 * Fixes ItemAdapter to kind 10 and stores the load callback as the click target, so genre clicks
 * reach it.
 */
package com.alsavel.androidtv.view.fragment;

import ui.player.GenresLoadCallback;

/** The genres dialog's list: ItemAdapter kind 10, whose clicks open the genre's movie list. */
public final class GenresAdapter extends ItemAdapter {
    public GenresAdapter(GenresLoadCallback callback) {
        super(10);
        listener = callback;
    }
}
