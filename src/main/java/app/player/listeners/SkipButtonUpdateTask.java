/*
 * Polls player state on the activity's handler and reconfigures the player view's skip button on
 * each pass. It reposts every 500 ms, or every 1 s when no episode config exists. During an ad
 * longer than 5 s, it shows a countdown until 5 s in and then a skip label. During content, it
 * compares the position against the config's intro and outro windows. It shares skipFocusTaken
 * with the activity so that focus is grabbed once per showing.
 */
package app.player.listeners;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.view.RoIntroButton;
import com.alsavel.androidtv.view.RoPlayerView;
import com.alsavel.androidtv.view.activity.PlayerActivity;

//周期刷新跳过按钮：广告期间显示倒计时/跳过广告，正片期间按配置显示跳过片头或片尾
public final class SkipButtonUpdateTask implements Runnable {

    public final PlayerActivity activity;

    public SkipButtonUpdateTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        RoPlayerView playerView = activity.playerView;
        Handler handler = activity.handler;
        if (playerView != null && activity.player != null) {
            RoIntroButton skipBtn = playerView.getSkipButton();
            // A view without a skip button also ends the loop, since this return skips every
            // repost.
            if (skipBtn == null) {
                return;
            }

            long position;
            if (activity.player.isPlayingAd()) {
                position = activity.player.getCurrentPosition();
                long durationMs = activity.player.getDuration();
                // Ads of 5 s or shorter get no skip button at all, and the focus flag resets so
                // that a later skippable ad takes focus again.
                if (durationMs > 5000L) {
                    skipBtn.setVisibility(View.VISIBLE);
                    if (position < 5000L) {
                        // Seconds left before the ad can be skipped. At 1,200 ms, (5000-1200)/1000
                        // is 3 after integer division, plus 1 gives 4; at 4,500 ms it gives 1. The
                        // button stays unfocusable during the countdown.
                        skipBtn.setAdSkipState((int)((5000L - position) / 1000L) + 1);
                        skipBtn.setFocusable(false);
                    } else {
                        skipBtn.setTextColor(Color.BLACK);
                        skipBtn.setBackgroundResource(R.drawable.bg_skip_outro);
                        skipBtn.setText("Bỏ qua quảng cáo");
                        skipBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        // skipFocusTaken acts as a once-only flag, so focus is taken only the
                        // first time skipping becomes possible. It is cleared when the button
                        // hides.
                        if (!activity.skipFocusTaken) {
                            skipBtn.setFocusable(true);
                            skipBtn.requestFocus();
                            activity.skipFocusTaken = true;
                        }

                        // A new listener is attached on every pass while skipping is allowed.
                        skipBtn.setOnClickListener(new SkipButtonClickListener(this, 0));
                    }
                } else {
                    skipBtn.setVisibility(View.GONE);
                    activity.skipFocusTaken = false;
                }

                handler.postDelayed(this, 500L);
            } else if (activity.episodeConfig == null) {
                skipBtn.setVisibility(View.GONE);
                activity.skipFocusTaken = false;
                handler.postDelayed(this, 1000L);
            } else {
                position = activity.player.getCurrentPosition();
                // Config times are in seconds and are scaled to milliseconds to compare with the
                // player position; for example, an intro end of 90 becomes 90,000.
                long introStartMs = activity.episodeConfig.getIntroStart();
                introStartMs *= 1000L;
                long introEndMs = activity.episodeConfig.getIntroEnd();
                introEndMs *= 1000L;
                long outroStartMs = activity.episodeConfig.getOutroStart();
                outroStartMs *= 1000L;
                long outroEndMs = activity.episodeConfig.getOutroEnd();
                outroEndMs *= 1000L;
                boolean canSkipIntro = false;
                if (activity.episodeConfig.hasIntro() && position >= introStartMs && position <= introEndMs) {
                    canSkipIntro = true;
                }

                boolean canSkipOutro = false;
                // Unlike the intro window, an outro end of zero or less means the window runs to
                // the end of the media.
                if (activity.episodeConfig.hasOutro() && position >= outroStartMs && (outroEndMs <= 0L || position <= outroEndMs)) {
                    canSkipOutro = true;
                }

                if (!canSkipIntro && !canSkipOutro) {
                    skipBtn.setVisibility(View.GONE);
                    activity.skipFocusTaken = false;
                } else {
                    skipBtn.setVisibility(View.VISIBLE);
                    boolean noNextEp = activity.nextEpisodeSlug == null;
                    // When both windows match, the outro styling wins. It offers the next episode
                    // when a slug exists, and otherwise shows a plain skip-outro label.
                    if (canSkipOutro) {
                        skipBtn.setTextColor(Color.BLACK);
                        skipBtn.setBackgroundResource(R.drawable.bg_skip_outro);
                        if (!noNextEp) {
                            skipBtn.setText(R.string.player_next_episode);
                            skipBtn.setIconEnd(R.drawable.ic_next_episode);
                        } else {
                            skipBtn.setText(R.string.player_skip_outro);
                            skipBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                    } else {
                        skipBtn.setText(R.string.player_skip_intro);
                        skipBtn.setBackgroundResource(R.drawable.bg_skip_intro);
                        skipBtn.setTextColor(androidx.core.content.ContextCompat.getColor(skipBtn.getContext(), R.color.ro_skip_intro_text));
                        skipBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }

                    skipBtn.setOnClickListener(new SkipButtonClickListener(this, 1));
                }

                handler.postDelayed(this, 500L);
            }
        } else {
            // With no view or no player, the task removes its own pending callbacks and does not
            // repost, ending the loop.
            handler.removeCallbacks(this);
        }

    }
}
