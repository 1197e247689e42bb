/*
 * Each run does the work for its mode and then posts the same instance back onto the activity's
 * handler, so the loop continues until its callbacks are removed from that handler, because
 * nothing in run stops it. The repost intervals are 30 s, 500 ms, 1 s and 100 ms for modes 0, 1, 2
 * and every other mode.
 */
package app.player.listeners;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.util.AppHelper;
import com.alsavel.androidtv.view.activity.PlayerActivity;

import androidx.media3.exoplayer.ExoPlayer;

//PlayerActivity 内部使用的周期任务，按 mode 决定执行哪一段循环逻辑
public final class PlayerTimerTask implements Runnable {
    public final PlayerActivity activity;
    public final int mode;//0：保存观看进度；1：同步配音；2：自动下一集倒计时；其他：刷新自定义字幕

    public PlayerTimerTask(PlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
         switch (mode) {
             case 0: {
                 ExoPlayer player = activity.player;
                 // Progress is saved only while playback is running, but the repost happens either
                 // way, so pausing does not end the loop.
                 if (player != null && player.isPlaying()) {
                     activity.saveWatchProgress();
                 }

                 activity.handler.postDelayed(this, 30000L);
                 return;
             }
             case 1: {
                 activity.syncVoiceover(false);
                 activity.handler.postDelayed(this, 500L);
                 return;
             }
             case 2: {
                 ExoPlayer player = activity.player;
                 AppHelper prefs = activity.settingsStore;
                 // Sets the auto-next lead time in seconds. It is 30 when no settings store
                 // exists. Otherwise it is the stored value, kept only if it is 15 or 30; any
                 // other value becomes 0, which disables the countdown.
                 int pref = 30;
                 if (prefs != null) {
                     int raw = ((SharedPreferences)prefs.secondary).getInt("auto_next_seconds", 30);
                     if (raw != 15 && raw != 30) {
                         raw = 0;
                     }

                     pref = raw;
                 }

                 // The countdown runs only with a player, a nonzero lead time, a known next
                 // episode and no next-episode load in progress; otherwise it is hidden.
                 if (player != null && pref > 0 && activity.nextEpisodeSlug != null && !activity.loadingNext) {
                     long duration = player.getDuration();
                     long position = player.getCurrentPosition();
                     // A non-positive duration, as when it is not yet known, hides the countdown
                     // instead of computing the time left.
                     if (duration > 0L && position >= 0L) {
                         long remaining = duration - position;
                         if (remaining <= 0L) {
                             activity.playNextEpisode();
                         } else {
                             // Rounds up so the label never reads 0 before the end: 4,200 ms left
                             // gives 5 seconds. With a 15 s lead, the label appears only once 15
                             // or fewer seconds remain.
                             int remainingSec = (int)Math.ceil(remaining / 1000.0);
                             if (remainingSec > pref) {
                                 activity.hideCountdown();
                             } else {
                                 TextView countdownView = activity.infoView;
                                 if (countdownView != null) {
                                     countdownView.setText(activity.getString(R.string.player_next_countdown, remainingSec));
                                     countdownView.setVisibility(View.VISIBLE);
                                 }
                             }
                         }
                     } else {
                         activity.hideCountdown();
                     }
                 } else {
                     activity.hideCountdown();
                 }

                 activity.handler.postDelayed(this, 1000L);
                 return;
             }
             case 3:
             default: {
                 activity.updateCustomSubtitle();
                 activity.handler.postDelayed(this, 100L);
                 return;
             }

         }

    }
}
