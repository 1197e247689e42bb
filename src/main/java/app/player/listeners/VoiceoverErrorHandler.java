package app.player.listeners;

import android.util.Log;

import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.view.activity.PlayerActivity;

import n0.K_2;
import n0.N_2;

//配音播放出错时记录日志，并把兜底逻辑交给主线程
public final class VoiceoverErrorHandler implements N_2 {
    public final PlayerActivity activity;
    public final Episode.Voiceover voiceover;

    public VoiceoverErrorHandler(PlayerActivity activity, Episode.Voiceover voiceover) {
        this.activity = activity;
        this.voiceover = voiceover;
    }

    @Override
    public final void E(K_2 exception) {
        Log.e("PlayerActivity", "Voiceover error: " + exception.getMessage(), exception);
        // The fallback changes the audio track and shows a Toast, so it is posted to the activity
        // handler.
        activity.handler.post(new VoiceoverFallbackTask(this));
    }
}
