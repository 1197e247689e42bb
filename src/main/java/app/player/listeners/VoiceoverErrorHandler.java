/*
 * Player listener bound to one voiceover. On a playback error it logs the exception and posts a
 * fallback task carrying this handler, so the fallback can check whether that voiceover is still
 * the active one.
 */
package app.player.listeners;

import android.util.Log;

import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.view.activity.PlayerActivity;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

//配音播放出错时记录日志，并把兜底逻辑交给主线程
public final class VoiceoverErrorHandler implements Player.Listener {
    public final PlayerActivity activity;
    public final Episode.Voiceover voiceover;

    public VoiceoverErrorHandler(PlayerActivity activity, Episode.Voiceover voiceover) {
        this.activity = activity;
        this.voiceover = voiceover;
    }

    @Override
    public final void onPlayerError(PlaybackException exception) {
        Log.e("PlayerActivity", "Voiceover error: " + exception.getMessage(), exception);
        activity.handler.post(new VoiceoverFallbackTask(this));
    }
}
