/*
 * Deferred UI tasks for the detail screen, run whenever the runnable is posted. Kind 0 hides all
 * five bookmark status views through the fragment's motion-visibility helper. Any other kind
 * restores the screen's resting state. It collapses the motion layout, hides the details, focuses
 * the primary button and makes the section list focusable again.
 */
package com.alsavel.androidtv.view.fragment;

import android.view.View;

import androidx.constraintlayout.motion.widget.MotionLayout;
import com.alsavel.androidtv.R;

public final class MovieDetailRunnable implements Runnable {
    public final int kind;
    public final MovieDetailFragment fragment;

    public MovieDetailRunnable(MovieDetailFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MovieDetailFragment target = this.fragment;
                // All five calls use the same arguments, so every bookmark status view ends up
                // GONE and takes no layout space.
                target.setMotionVisibility(R.id.bookmark_status_3, true, View.GONE);
                target.setMotionVisibility(R.id.bookmark_status_5, true, View.GONE);
                target.setMotionVisibility(R.id.bookmark_status_4, true, View.GONE);
                target.setMotionVisibility(R.id.bookmark_status_2, true, View.GONE);
                target.setMotionVisibility(R.id.bookmark_status_1, true, View.GONE);
                return;
            default:
                MovieDetailFragment detailFragment = this.fragment;
                // Everything is skipped when the fragment is no longer added, because a posted
                // task can run after the fragment is detached.
                if (detailFragment.isAdded()) {
                    MotionLayout motionLayout = detailFragment.motionLayout;
                    if (motionLayout != null) {
                        motionLayout.transitionToStart();
                        detailFragment.setDetailsVisible(false);
                    }
                    detailFragment.focusPrimaryButton();
                    View view = detailFragment.sectionList;
                    if (view != null) {
                        // Touch-mode focusability is set as well, so the list can take focus in
                        // touch mode as well as by D-pad.
                        view.setFocusable(true);
                        detailFragment.sectionList.setFocusableInTouchMode(true);
                    }
                }
                return;
        }
    }
}
