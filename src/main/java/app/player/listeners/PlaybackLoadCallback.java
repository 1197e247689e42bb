/*
 * The caller resolves the stream first and passes url, subtitles and hls in. The saved-progress
 * lookup then decides only the start position, and both result paths end in start.
 */
package app.player.listeners;

import com.alsavel.androidtv.api.ResultCallback;
import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.model.WatchProgressRecord;
import com.alsavel.androidtv.view.activity.PlayerActivity;

import java.util.List;

/**
 * Starts the loaded stream once the signed-in user's saved progress for the episode is known: at
 * the saved position (a WatchProgressRecord, or a position in ms), or at posMs when there is none
 * or the lookup fails. Either way playback starts, on the main thread, through preparePlayer.
 */
public final class PlaybackLoadCallback implements ResultCallback {
    public final PlayerActivity activity;
    public final long posMs;
    public final String url;
    public final List<Episode.Subtitle> subtitles;
    public final boolean hls;

    public PlaybackLoadCallback(PlayerActivity activity, long posMs, String url, List subtitles, boolean hls) {
        this.activity = activity;
        this.posMs = posMs;
        this.url = url;
        this.subtitles = subtitles;
        this.hls = hls;
    }

    @Override
    public void onSuccess(Object result) {
        long position = posMs;
        // Seconds from the record become rounded milliseconds: 12.4 s gives 12400 ms. A plain
        // Number is taken as milliseconds already; any other result, null included, keeps posMs.
        if (result instanceof WatchProgressRecord) {
            position = Math.round(((WatchProgressRecord) result).getPositionSeconds() * 1000.0);
        } else if (result instanceof Number) {
            position = ((Number) result).longValue();
        }
        // Clamped so a negative saved value starts playback at 0; the error path passes posMs
        // unclamped.
        start(Math.max(0L, position));
    }

    @Override
    public void onError(String error) {
        start(posMs);
    }

    private void start(long position) {
        activity.handler.post(() -> {
            // Checked when the posted task runs, so a lookup that answers after the player was
            // closed does not prepare a player.
            if (!activity.isFinishing()) {
                activity.preparePlayer(url, subtitles, hls, position);
            }
        });
    }
}
