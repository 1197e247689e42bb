/*
 * Runnable that carries a target and a kind, and run casts the target to the type that kind
 * expects. Kind 23 starts a fragment's postponed transition, 24 hides the cast header when the
 * films list lost focus, and 25 refreshes section visibility.
 */
package support;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.alsavel.androidtv.view.fragment.CastDetailFragment;
import com.alsavel.androidtv.view.fragment.CastDetailListener;

/**
 * A job posted with its target, picked by kind. Kind 23 (target a BaseBindingFragment, posted once
 * its view exists): starts the fragment's postponed enter transition. Kinds 24 and 25: the cast
 * detail screen's header and error follow-ups (CastDetailListener).
 */
public final class ArgRunnable implements Runnable {

    public final Object target;
    public final int kind;

    public ArgRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kinds other than 23, 24 and 25 do nothing.
        switch (kind) {
            case 23:
                ((Fragment) target).startPostponedEnterTransition();
                return;
            case 24: {
                // Cast detail, posted when one of the actor's films loses focus: the films' header
                // stays only while that list still holds the focus.
                CastDetailFragment fragment = (CastDetailFragment) target;
                // Missing views skip the check, so a run after the view is gone does nothing.
                if (fragment.castHeader != null && fragment.castRecycler != null && !fragment.castRecycler.hasFocus()) {
                    fragment.castHeader.setVisibility(View.INVISIBLE);
                }
                return;
            }
            case 25:
                // Cast detail, after its search failed: each section shows its empty state.
                ((CastDetailListener) target).fragment.updateVisibility();
                return;
        }
    }
}
