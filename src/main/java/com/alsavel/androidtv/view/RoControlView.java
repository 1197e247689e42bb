/*
 * Playback overlay that binds to an ExoPlayer and shows position, duration, a time bar, a
 * play/pause button and menu buttons, starting hidden. show makes it visible, refreshes the
 * display, starts a 500 ms progress loop and arms a hide timer; hide reverses this and tells the
 * visibility listener. All timers share one main-thread handler, and each button click cancels the
 * hide timer, calls the matching outside listener and mostly rearms the timer. setPlayer attaches
 * playerListener, which keeps the play/pause icon in step and restarts the loop and timer when
 * playback resumes while shown.
 */
package com.alsavel.androidtv.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.alsavel.androidtv.R;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import controls.BackListener;
import seek.SeekAdapter;
import controls.VisibilityListener;

import playback.PollCallback;

public class RoControlView extends ConstraintLayout {

   /**
    * Delay in milliseconds before the overlay hides itself; show and showBaseControls skip arming
    * the timer when it is zero or less, leaving the overlay up until hide is called.
    */
   public int showTimeoutMs = 3000;
   /**
    * While true, the hide timer fires without hiding anything; showBaseControls sets it back to
    * false.
    */
   public boolean seekListShowing = false;
   public ExoPlayer player;
   public VisibilityListener visibilityListener;
   public SeekAdapter seekAdapter;
   public View.OnClickListener subtitleTrackClickListener;
   public View.OnClickListener audioTrackClickListener;
   public View.OnClickListener episodeListClickListener;
   public View.OnClickListener nextEpisodeClickListener;
   public View.OnClickListener settingsClickListener;
   public BackListener backClickListener;

   /**
    * Bound to the main looper, so every posted runnable runs on the UI thread, where the views may
    * be changed.
    */
   public final Handler handler = new Handler(Looper.getMainLooper());
   /**
    * Hiding is suppressed while seekListShowing is true.
    */
   public final Runnable hideRunnable = () -> {
      if (!seekListShowing) {
         hide();
      }
   };
   public final Runnable seekHideRunnable = this::showBaseControls;
   /**
    * Reposts itself every 500 ms and stops on its own once the overlay is hidden, the player is
    * gone or playback stops.
    */
   public final Runnable progressUpdateRunnable = () -> {
      if (getVisibility() == VISIBLE && player != null && player.isPlaying()) {
         updateProgress();
         handler.postDelayed(this.progressUpdateRunnable, 500);
      }
   };
   public final Player.Listener playerListener = new Player.Listener() {
      @Override
      public void onIsPlayingChanged(boolean isPlaying) {
         updatePlayPauseButton();
         if (isPlaying && getVisibility() == VISIBLE) {
            // The pending copy is removed before posting so only one self-reposting progress chain
            // runs; without it each resume would add another chain and update more often.
            handler.removeCallbacks(progressUpdateRunnable);
            handler.post(progressUpdateRunnable);
            handler.removeCallbacks(hideRunnable);
            // Resuming playback restarts the full hide delay, e.g. 3000 ms from this moment with
            // the default timeout.
            handler.postDelayed(hideRunnable, showTimeoutMs);
         }
      }

      @Override
      public void onPlaybackStateChanged(int playbackState) {
         // State changes such as buffering or ending refresh only the icon and label, not the
         // timers.
         updatePlayPauseButton();
      }
   };

   public final RoTimeBar timeBar;
   public final AppCompatImageButton playPauseButton;
   public final TextView positionView;
   public final TextView durationView;

   public final TextView titleView;
   public final TextView seasonEpisodeView;
   public final View imageBack;
   public final RoButton buttonSettings;
   public final RoButton buttonAudioTrack;
   public final RoButton buttonSubtitleTrack;
   public final RoButton buttonEpisodeList;
   public final RoButton buttonNextEpisode;
   public final RoIntroButton buttonControlSkip;
   public final TextView playPauseLabel;

   public final DpadRecyclerView seekList;
   public final View seekContainer;

   public RoControlView(Context context, AttributeSet attrs) {
      super(context, attrs);

      LayoutInflater.from(context).inflate(R.layout.view_control, this, true);

      playPauseButton = findViewById(R.id.exo_play_pause);
      positionView = findViewById(R.id.exo_position);
      durationView = findViewById(R.id.exo_duration);
      timeBar = findViewById(R.id.exo_progress);

      titleView = findViewById(R.id.text_start);
      seasonEpisodeView = findViewById(R.id.seasonAndEpisode);
      imageBack = findViewById(R.id.back_button);
      buttonSettings = findViewById(R.id.menuSettings);
      buttonAudioTrack = findViewById(R.id.menuAudioTrack);
      buttonSubtitleTrack = findViewById(R.id.menuSubtitleTrack);
      buttonEpisodeList = findViewById(R.id.menuEpisodeList);
      buttonNextEpisode = findViewById(R.id.menuNextEpisode);
      buttonControlSkip = findViewById(R.id.buttonControlSkip);
      playPauseLabel = findViewById(R.id.exo_play_pause_label);
      seekList = findViewById(R.id.seekList);
      seekContainer = findViewById(R.id.seekContainer);

      // The overlay begins hidden and needs show to appear.
      setVisibility(GONE);
      setBackgroundResource(R.drawable.ro_gradient_overlay);
      setFocusable(true);
      setFocusableInTouchMode(true);
      // Children are offered focus before the layout itself, so D-pad input lands on the buttons
      // rather than on the container.
      setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

      if (buttonSettings != null) {
         buttonSettings.setOnClickListener(v -> {
            // Each handler cancels the pending hide before calling out, so the hide timer cannot
            // fire while the outside listener runs, and then reposts the full timeout so the
            // overlay stays up while in use.
            handler.removeCallbacks(hideRunnable);
            if (settingsClickListener != null) {
               settingsClickListener.onClick(v);
            }
            handler.postDelayed(hideRunnable, showTimeoutMs);
         });
      }

      if (imageBack != null) {
         imageBack.setOnClickListener(v -> {
            // The back click cancels the hide timer and does not rearm it.
            handler.removeCallbacks(hideRunnable);
            if (backClickListener != null) {
               backClickListener.onClick();
            }
         });
      }
      
      if (playPauseButton != null) {
         playPauseButton.setOnClickListener(v -> {
            handler.removeCallbacks(hideRunnable);
            if (player != null) {
               // Only playback is toggled here; the icon and label change through playerListener
               // once isPlaying changes.
               if (player.isPlaying()) {
                  player.pause();
               } else {
                  player.play();
               }
            }
            handler.postDelayed(hideRunnable, showTimeoutMs);
         });
      }

      if (buttonAudioTrack != null) {
         buttonAudioTrack.setOnClickListener(v -> {
            handler.removeCallbacks(hideRunnable);
            if (audioTrackClickListener != null) {
               audioTrackClickListener.onClick(v);
            }
            handler.postDelayed(hideRunnable, showTimeoutMs);
         });
      }

      if (buttonSubtitleTrack != null) {
         buttonSubtitleTrack.setOnClickListener(v -> {
            handler.removeCallbacks(hideRunnable);
            if (subtitleTrackClickListener != null) {
               subtitleTrackClickListener.onClick(v);
            }
            handler.postDelayed(hideRunnable, showTimeoutMs);
         });
      }

      if (buttonEpisodeList != null) {
         buttonEpisodeList.setOnClickListener(v -> {
            // Like the back click, this leaves the hide timer cancelled.
            handler.removeCallbacks(hideRunnable);
            if (episodeListClickListener != null) {
               episodeListClickListener.onClick(v);
            }
         });
      }

      if (buttonNextEpisode != null) {
         buttonNextEpisode.setOnClickListener(v -> {
            handler.removeCallbacks(hideRunnable);
            if (nextEpisodeClickListener != null) {
               nextEpisodeClickListener.onClick(v);
            }
            handler.postDelayed(hideRunnable, showTimeoutMs);
         });
      }
   }

   public void setOnBackClickListener(BackListener listener) {
      this.backClickListener = listener;
   }

   public int getShowTimeoutMs() {
      return showTimeoutMs;
   }

   public void setShowTimeoutMs(int showTimeoutMs) {
      this.showTimeoutMs = showTimeoutMs;
   }

   public void setOnSubtitleTrackClickListener(View.OnClickListener listener) {
      this.subtitleTrackClickListener = listener;
   }
   
   public void setOnAudioTrackClickListener(View.OnClickListener listener) {
      this.audioTrackClickListener = listener;
   }

   public void setOnEpisodeListClickListener(View.OnClickListener listener) {
      this.episodeListClickListener = listener;
   }

   public void setOnNextEpisodeClickListener(View.OnClickListener listener) {
      this.nextEpisodeClickListener = listener;
   }

   public void setOnSettingsClickListener(View.OnClickListener listener) {
      this.settingsClickListener = listener;
   }

   public TextView getDurationView() {
      return durationView;
   }

   public ExoPlayer getPlayer() {
      return player;
   }

   public View getImageBack() {
      return imageBack;
   }

   public RoButton getButtonAudioTrack() {
      return buttonAudioTrack;
   }

   public RoIntroButton getButtonControlSkip() {
      return buttonControlSkip;
   }

   public RoButton getButtonEpisodeList() {
      return buttonEpisodeList;
   }

   public RoButton getButtonNextEpisode() {
      return buttonNextEpisode;
   }

   public RoButton getButtonSubtitleTrack() {
      return buttonSubtitleTrack;
   }

   public TextView getTextPosition() {
      return positionView;
   }

   public RoTimeBar getTimeBar() {
      return timeBar;
   }

   public void setTitle(String title) {
      if (titleView != null) {
         titleView.setText(title);
      }
   }

   public void setSeasonAndEpisode(String seasonAndEpisode) {
      if (seasonEpisodeView != null) {
         seasonEpisodeView.setText(seasonAndEpisode);
         seasonEpisodeView.setVisibility(
            seasonAndEpisode == null || seasonAndEpisode.isEmpty() ? GONE : VISIBLE);
      }
   }

   @Override
   public final void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // All three runnables are cancelled so none of them runs against a detached view or keeps
      // this view referenced from the handler queue.
      handler.removeCallbacks(hideRunnable);
      handler.removeCallbacks(seekHideRunnable);
      handler.removeCallbacks(progressUpdateRunnable);
   }


   public void setPlayer(ExoPlayer player) {
      if (this.player != null) {
         // Detaching the listener from the old player stops that player from updating this view
         // after it is replaced.
         this.player.removeListener(playerListener);
      }
      this.player = player;
      if (player != null) {
         player.addListener(playerListener);
         // The display is refreshed at once instead of waiting for the first player event; a null
         // player leaves it as last drawn.
         updatePlayPauseButton();
         updateProgress();
      }
   }

   public void setSeekAdapter(SeekAdapter adapter) {
      this.seekAdapter = adapter;
      // The adapter must not be null, since its callback field is written before the seekList
      // check.
      adapter.callback = new PollCallback(this);
      if (seekList != null) {
         seekList.setAdapter(adapter);
      }
   }

   public void setVisibilityListener(VisibilityListener listener) {
      this.visibilityListener = listener;
   }

   public final void show() {
      // The listener hears only the change from hidden to visible; calling show again while
      // visible just refreshes the display and rearms both timers.
      if (getVisibility() != VISIBLE) {
         setVisibility(VISIBLE);
         if (visibilityListener != null) {
            visibilityListener.onVisibilityChange(VISIBLE);
         }
      }
      updatePlayPauseButton();
      updateProgress();
      // Removing before posting keeps a single progress chain; the first tick comes 500 ms later
      // because updateProgress has just run.
      handler.removeCallbacks(progressUpdateRunnable);
      handler.postDelayed(progressUpdateRunnable, 500);
      handler.removeCallbacks(hideRunnable);
      if (showTimeoutMs > 0) {
         handler.postDelayed(hideRunnable, showTimeoutMs);
      }
      if (playPauseButton != null) {
         // Focus is requested through a post, so it runs after the current work on the UI thread
         // rather than inline.
         playPauseButton.post(() -> playPauseButton.requestFocus());
      }
   }

   public final void hide() {
      // Hiding an overlay that is already hidden does nothing, so the listener is never told
      // twice.
      if (getVisibility() == VISIBLE) {
         setVisibility(GONE);
         handler.removeCallbacks(hideRunnable);
         handler.removeCallbacks(progressUpdateRunnable);
         if (visibilityListener != null) {
            visibilityListener.onVisibilityChange(GONE);
         }
      }
   }

   public final void showBaseControls() {
      // Clears seekListShowing, which lets the hide timer actually hide the overlay again.
      seekListShowing = false;
      // Any pending copy of this method's own runnable is removed so it does not run again later.
      handler.removeCallbacks(seekHideRunnable);
      if (seekList != null) {
         seekList.setVisibility(GONE);
      }
      if (seekContainer != null) {
         seekContainer.setVisibility(GONE);
      }
      if (playPauseButton != null) {
         playPauseButton.setVisibility(VISIBLE);
      }
      if (playPauseLabel != null) {
         playPauseLabel.setVisibility(VISIBLE);
      }
      setBackgroundResource(R.drawable.ro_gradient_overlay);
      if (playPauseButton != null) {
         playPauseButton.requestFocus();
      }
      if (showTimeoutMs > 0) {
         handler.postDelayed(hideRunnable, showTimeoutMs);
      }
   }

   public final void updatePlayPauseButton() {
      if (player == null || playPauseButton == null) {
         return;
      }
      boolean playing = player.isPlaying();
      playPauseButton.setImageResource(
         playing ? R.drawable.ic_media_pause : R.drawable.ic_media_play);
      if (playPauseLabel != null) {
         playPauseLabel.setText(playing ? R.string.ro_control_pause : R.string.ro_control_play);
      }
   }

   public final void updateProgress() {
      if (player == null) {
         return;
      }
      // ExoPlayer reports an unknown duration as a negative value, which formatTime shows as 00:00
      // and which skips the time bar update below.
      long position = player.getCurrentPosition();
      long duration = player.getDuration();
      if (positionView != null) {
         positionView.setText(formatTime(position));
      }
      if (durationView != null) {
         durationView.setText(formatTime(duration));
      }
      if (timeBar != null && duration > 0) {
         timeBar.setDurationMs(duration);
         // The buffered position never falls behind the playback position
         timeBar.positionMs = Math.max(0L, position);
         // e.g. a position of 12000 with a reported buffered position of 10000 gives
         // bufferedPositionMs 12000.
         timeBar.bufferedPositionMs = Math.max(timeBar.positionMs, player.getBufferedPosition());
         timeBar.updateRanges();
         timeBar.invalidate();
      }
   }

   public static String formatTime(long ms) {
      // Negative input, such as an unset time, yields "00:00".
      if (ms < 0) {
         return "00:00";
      }
      long totalSeconds = ms / 1000;
      long hours = totalSeconds / 3600;
      long minutes = (totalSeconds % 3600) / 60;
      long seconds = totalSeconds % 60;
      // Worked examples: 3725000 ms gives 3725 s, so hours 1, minutes 2, seconds 5 and "1:02:05";
      // 65000 ms gives "01:05" because hours is zero.
      if (hours > 0) {
         return String.format("%d:%02d:%02d", hours, minutes, seconds);
      }
      return String.format("%02d:%02d", minutes, seconds);
   }

}
