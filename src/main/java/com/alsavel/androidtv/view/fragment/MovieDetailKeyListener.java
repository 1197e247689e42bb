/*
 * Key handler for the detail screen. Kind 0 watches the section list: D-pad up on its first row
 * sends focus to the play button, or to the trailer button when play is hidden. Any other kind
 * handles the back key on release, dismissing an open panel before it leaves the screen. Returning
 * true consumes the key, so the view's default key handling does not run.
 */
package com.alsavel.androidtv.view.fragment;

import android.view.KeyEvent;
import android.view.View;

public final class MovieDetailKeyListener implements View.OnKeyListener {
    public final int kind;
    public final MovieDetailFragment fragment;

    public MovieDetailKeyListener(MovieDetailFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (this.kind) {
            case 0: {
                MovieDetailFragment fragment = this.fragment;
                int action = event.getAction();
                boolean handled = false;
                // D-pad up on the first row moves focus back to the action buttons
                if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP && fragment.sectionList.getSelectedPosition() <= 0) {
                    View target;
                    if (fragment.playButton != null && fragment.playButton.getVisibility() == View.VISIBLE) {
                        target = fragment.playButton;
                    } else {
                        // The trailer button is taken even when it is hidden; only a null target
                        // leaves the key unconsumed.
                        target = fragment.trailerButton;
                    }
                    if (target != null) {
                        target.requestFocus();
                        handled = true;
                    }
                }
                return handled;
            }
            default: {
                MovieDetailFragment fragment = this.fragment;
                boolean handled = false;
                // Back key released: close a visible overlay, otherwise pass the back press on
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // The episodes panel is checked first, then the details panel; either one
                    // being visible means a panel is open.
                    View overlayView = fragment.episodesPanel;
                    if (overlayView == null || overlayView.getVisibility() != View.VISIBLE) {
                        View popupView = fragment.detailsPanel;
                        if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
                            handled = true;
                        }
                    } else {
                        handled = true;
                    }
                    // An open panel is dismissed by resetting the screen; with no panel open, the
                    // back press closes the fragment.
                    if (handled) {
                        fragment.resetToDefaults();
                    } else {
                        fragment.closeFragment(fragment.requireView());
                    }
                    // Back release is consumed on both paths, while the ACTION_DOWN of back falls
                    // through unconsumed.
                    handled = true;
                }
                return handled;
            }
        }
    }
}
