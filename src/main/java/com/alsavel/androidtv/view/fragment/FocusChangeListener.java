/*
 * Reacts to focus moving anywhere in a window's view tree and updates the screen's layout state,
 * with mode choosing which fragment type host is cast to. Mode 0 drives the cast detail screen's
 * motion layout according to which list holds focus. Mode 1 collapses the movie detail screen when
 * focus lands in its section list or on one of its buttons, and any other mode shows or hides the
 * episode list's extra view. host must be the type its mode expects, or the cast throws
 * ClassCastException.
 */
package com.alsavel.androidtv.view.fragment;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.alsavel.androidtv.R;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import ui.player.EpisodeListFragment;

public final class FocusChangeListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public final int mode;
    public final Fragment host;

    public FocusChangeListener(Fragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        switch (mode) {
            case 0:
                CastDetailFragment detailFragment = (CastDetailFragment) host;
                // A null new focus, as when focus leaves the window, leaves the layout unchanged.
                if (detailFragment.motionLayout == null || newFocus == null) return;
                DpadRecyclerView relatedRecycler = detailFragment.relatedRecycler;
                if (relatedRecycler != null) {
                    // Focus on the related list, or on any view nested inside it, moves to the
                    // busy state and hides the header. The walk up the parents stops when a parent
                    // is not a View, at the top of the tree.
                    if (newFocus != relatedRecycler) {
                        View child = newFocus;
                        while (child.getParent() instanceof View) {
                            if (((View) child.getParent()) == relatedRecycler) {
                                detailFragment.motionLayout.transitionToState(R.id.busy);
                                if (detailFragment.castHeader != null) {
                                    detailFragment.castHeader.setVisibility(View.INVISIBLE);
                                }
                                return;
                            }
                            child = (View) child.getParent();
                        }
                    } else {
                        detailFragment.motionLayout.transitionToState(R.id.busy);
                        if (detailFragment.castHeader != null) {
                            detailFragment.castHeader.setVisibility(View.INVISIBLE);
                        }
                        return;
                    }
                }
                // Reached only when focus is not in the related list. Focus on or inside the cast
                // list moves to topic_expanded, and focus anywhere else leaves the state as it is.
                DpadRecyclerView castRecycler = detailFragment.castRecycler;
                if (castRecycler != null) {
                    if (newFocus != castRecycler) {
                        View child = newFocus;
                        while (child.getParent() instanceof View) {
                            if (((View) child.getParent()) == castRecycler) {
                                detailFragment.motionLayout.transitionToState(R.id.topic_expanded);
                                return;
                            }
                            child = (View) child.getParent();
                        }
                        return;
                    }
                    detailFragment.motionLayout.transitionToState(R.id.topic_expanded);
                }
                return;
            case 1:
                MovieDetailFragment movieDetailFragment = (MovieDetailFragment) host;
                if (newFocus != null) {
                    // Skips the work once the fragment is detached, when its views may no longer
                    // be usable.
                    if (!movieDetailFragment.isAdded()) return;
                    // The section list check comes first, so it wins over the button checks below.
                    if (MovieDetailFragment.isDescendant(newFocus, movieDetailFragment.sectionList)) {
                        movieDetailFragment.showMinimalLayout();
                        return;
                    }
                    // Focus on or inside any of the five buttons hides the details. It also
                    // returns the motion layout to its start, unless the layout is in
                    // topic_expanded.
                    if (MovieDetailFragment.isDescendant(newFocus, movieDetailFragment.playButton) ||
                            MovieDetailFragment.isDescendant(newFocus, movieDetailFragment.favoriteButton) ||
                            MovieDetailFragment.isDescendant(newFocus, movieDetailFragment.continueButton) ||
                            MovieDetailFragment.isDescendant(newFocus, movieDetailFragment.trailerButton) ||
                            MovieDetailFragment.isDescendant(newFocus, movieDetailFragment.backButton)) {
                        if (movieDetailFragment.motionLayout != null &&
                                movieDetailFragment.motionLayout.getCurrentState() != R.id.topic_expanded) {
                            movieDetailFragment.motionLayout.transitionToStart();
                        }
                        movieDetailFragment.setDetailsVisible(false);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            // Every mode other than 0 and 1 lands here.
            default:
                EpisodeListFragment episodeFragment = (EpisodeListFragment) host;
                View focusedView = episodeFragment.episodeRecycler;
                if (focusedView == null) return;
                View focusTarget = episodeFragment.emptyView;
                if (focusTarget == null) return;
                // hasFocus is true when the list or any of its children has focus, so the view
                // shows only while focus is somewhere in the list. Both views must exist for
                // anything to change.
                focusTarget.setVisibility(focusedView.hasFocus() ? View.VISIBLE : View.INVISIBLE);
                return;
        }
    }
}
