/*
 * Routes a control-button click to one PlayerActivity method chosen by the index fixed at
 * construction, so a single listener class can serve several buttons.
 */
package app.player.listeners;

import android.view.View;

import com.alsavel.androidtv.view.activity.PlayerActivity;

//按索引把控制按钮的点击分发到 PlayerActivity 的对应方法
public final class PlayerControlClickListener implements View.OnClickListener {
    public final PlayerActivity activity;
    public final int index;

    public PlayerControlClickListener(PlayerActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                activity.onNextEpisodeClick(view);
                return;
            case 1:
                activity.onAudioTrackClick(view);
                return;
            case 2:
                activity.onSubtitleTrackClick(view);
                return;
            case 3:
                activity.playNextEpisode();
                return;
            case 4:
                activity.onOpenSettings(view);
                return;
            // Any index outside 0 to 4, negative or larger, opens the movie info; index 3 is the
            // only case that ignores the clicked view and plays the next episode directly.
            default:
                activity.onMovieInfoClick(view);
                return;
        }
    }
}
