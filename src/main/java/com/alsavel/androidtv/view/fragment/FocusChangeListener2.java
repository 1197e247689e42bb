/*
 * Focus-change handler whose behavior is chosen by kind, with target cast to the fragment or
 * holder that kind expects. Kind 0 collapses the detail screen's motion layout and hands focus to
 * a visible action button. Kinds 1 and 3 switch the owning fragment of a row to its minimal layout
 * when the row gains focus. Kind 2, kind 4 and any other value show an overlay view while focused
 * and hide it otherwise. A target of the wrong type for the kind throws ClassCastException on the
 * first focus change.
 */
package com.alsavel.androidtv.view.fragment;

import android.view.View;

import androidx.constraintlayout.motion.widget.MotionLayout;
import com.alsavel.androidtv.R;

public final class FocusChangeListener2 implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public FocusChangeListener2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                MovieDetailFragment movieDetailFragment = (MovieDetailFragment) this.target;
                if (hasFocus) {
                    MotionLayout motionLayout = movieDetailFragment.motionLayout;
                    // Only acts when the layout is away from its start state, so focus gained
                    // while already collapsed changes nothing.
                    if (motionLayout != null && motionLayout.getCurrentState() != R.id.start_state) {
                        movieDetailFragment.motionLayout.transitionToStart();
                        movieDetailFragment.setDetailsVisible(false);
                        View focusTarget = null;
                        // The play button is preferred over the reminder button; if neither is
                        // visible, focus is left where it is.
                        if (movieDetailFragment.playButton != null && movieDetailFragment.playButton.getVisibility() == View.VISIBLE) {
                            focusTarget = movieDetailFragment.playButton;
                        } else if (movieDetailFragment.reminderButton != null && movieDetailFragment.reminderButton.getVisibility() == View.VISIBLE) {
                            focusTarget = movieDetailFragment.reminderButton;
                        }
                        if (focusTarget != null) {
                            // Posted rather than requested at once, so the focus request runs
                            // after this focus callback returns instead of inside it.
                            focusTarget.post(new FocusRunnable2(focusTarget, 1));
                        }
                    }
                }
                break;
            case 1:
                final MovieRowViewHolder relatedRowHolder = (MovieRowViewHolder) this.target;
                if (hasFocus) {
                    relatedRowHolder.fragment.showMinimalLayout();
                }
                break;
            case 2:
                View overlay = ((MovieCardViewHolder) this.target).overlay;
                if (overlay != null) {
                    // INVISIBLE rather than GONE keeps the overlay's space in layout, so the card
                    // does not resize when focus leaves.
                    overlay.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                    if (hasFocus) {
                        // Raises the overlay above its siblings in the parent so the focused
                        // card's overlay is drawn on top.
                        overlay.bringToFront();
                    }
                }
                break;
            case 3:
                final RowViewHolder castRowHolder = (RowViewHolder) this.target;
                if (hasFocus) {
                    castRowHolder.fragment.showMinimalLayout();
                }
                break;
            case 4:
                View cardOverlay = ((adapter.CardOverlayHolder) this.target).overlay;
                if (cardOverlay != null) {
                    cardOverlay.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                }
                break;
            default:
                View overlayView = ((adapter.OverlayViewHolder) this.target).overlay;
                if (overlayView != null) {
                    overlayView.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                }
                break;
        }
    }
}
