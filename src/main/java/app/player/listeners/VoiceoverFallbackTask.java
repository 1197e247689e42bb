/*
 * Posted to the activity's handler after a voiceover error. The identity comparison makes a late
 * error from an already replaced voiceover do nothing, so only the current voiceover triggers the
 * switch to track 0 and the long toast.
 */
package app.player.listeners;

import android.widget.Toast;

import com.alsavel.androidtv.view.activity.PlayerActivity;

//配音出错后在主线程执行：若出错的仍是当前配音，则切回原声并提示
public final class VoiceoverFallbackTask implements Runnable{
    public final VoiceoverErrorHandler owner;
    public VoiceoverFallbackTask(VoiceoverErrorHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        PlayerActivity activity = owner.activity;
        if (activity.getVoiceover() == owner.voiceover) {
            owner.activity.selectAudioTrack(0, false);
            Toast.makeText(
                    owner.activity,
                    "Không phát được thuyết minh, đã chuyển về tiếng gốc",
                    Toast.LENGTH_LONG
            ).show();
        }
    }
}
