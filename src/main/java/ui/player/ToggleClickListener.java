/*
 * Click listener that shows or hides the episode fragment's options panel; mode chooses which.
 * Mode 0 shows the panel and moves focus into the season list. Any other value hides the panel and
 * returns focus to the season button.
 */
package ui.player;

import android.view.View;

import com.alsavel.androidtv.view.fragment.RecyclerViewFocusRunnable;

import java.util.Objects;

public final class ToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final EpisodeListFragment fragment;

    public ToggleClickListener(EpisodeListFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                // Nothing happens when the panel or season list is unbound or there are no
                // seasons, so the panel stays as it was.
                if (fragment.optionsButton != null && fragment.seasonRecycler != null && !fragment.seasons.isEmpty()) {
                    fragment.optionsButton.setVisibility(View.VISIBLE);
                    fragment.optionsButton.bringToFront();
                    fragment.optionsButton.requestLayout();

                    // Posted so the focus request runs after the layout pass requested just above.
                    Objects.requireNonNull(fragment.seasonRecycler).post(new RecyclerViewFocusRunnable(fragment.seasonRecycler, 1));
                }
                break;
            default:
                if (fragment.optionsButton != null) {
                    fragment.optionsButton.setVisibility(View.GONE);
                    if (fragment.seasonButton != null)
                        fragment.seasonButton.requestFocus();
                }
                break;
        }
    }
}
