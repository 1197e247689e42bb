/*
 * Runnable that does one of two follow-ups chosen by kind. It removes the faded intro overlay from
 * the home layout, or rebinds the hero to the view model's selected movie.
 */
package runnable;

import android.view.View;

import app.home.views.HomeViews;

import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.view.fragment.HomeFragment;

/**
 * Kind 27 (target HomeViews): the intro overlay has faded out, so it leaves the layout. Kind 28
 * (target HomeFragment): the view is ready, so the hero shows again the movie selected before the
 * view was recreated.
 */
public final class PostedAction implements Runnable {

    public final Object target;
    public final int kind;

    public PostedAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 27) {
            HomeViews views = (HomeViews) target;
            View overlay = views.introOverlay;
            // The overlay is removed only while it is still a child of contentRoot, so a repeated
            // run does nothing.
            if (overlay != null && overlay.getParent() == views.contentRoot) {
                overlay.setVisibility(View.GONE);
                views.contentRoot.removeView(overlay);
            }
            return;
        }
        // Any kind other than 27 is treated as the fragment case, so its target must be a
        // HomeFragment.
        HomeFragment fragment = (HomeFragment) target;
        // Without a view, the view model is not consulted and nothing is rebound.
        Movie selected = fragment.getView() != null ? fragment.getViewModel().selectedMovie : null;
        if (selected != null) fragment.bindMovie(selected);
    }
}
