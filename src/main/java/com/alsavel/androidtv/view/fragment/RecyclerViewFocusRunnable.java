/*
 * Runnable that applies one of two focus actions to a DpadRecyclerView: mode 0 resets the
 * selection to the first item, and any other mode requests focus on the view.
 */
package com.alsavel.androidtv.view.fragment;

import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import java.util.List;

public final class RecyclerViewFocusRunnable implements Runnable {
    public final int mode;
    public final DpadRecyclerView view;

    public RecyclerViewFocusRunnable(DpadRecyclerView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Any exception from resetting the selection or scrolling ends the run silently.
                try {
                    view.setSelectedPosition(-1);
                    view.scrollToPosition(0);
                    view.setSelectedPosition(0);
                    view.requestLayout();
                    break;
                } catch (Exception unused) {
                    break;
                }
            default:
                view.requestFocus();
                break;
        }
    }
}
