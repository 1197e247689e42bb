package ui.player;

import android.view.View;

import com.alsavel.androidtv.view.fragment.RecyclerViewFocusRunnable;

import java.util.Objects;

public final class ToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final EpisodeListFragment player;

    public ToggleClickListener(EpisodeListFragment player, int mode) {
        this.mode = mode;
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                if (player.optionsButton != null && player.seasonRecycler != null && !player.seasons.isEmpty()) {
                    player.optionsButton.setVisibility(View.VISIBLE);
                    player.optionsButton.bringToFront();
                    player.optionsButton.requestLayout();

                    Objects.requireNonNull(player.seasonRecycler).post(new RecyclerViewFocusRunnable(player.seasonRecycler, 1));
                }
                break;
            default:
                if (player.optionsButton != null) {
                    player.optionsButton.setVisibility(View.GONE);
                    if (player.seasonButton != null)
                        player.seasonButton.requestFocus();
                }
                break;
        }
    }
}
