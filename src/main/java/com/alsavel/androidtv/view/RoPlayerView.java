/*
 * Hosts an ExoPlayer's video, subtitles, controller and skip button as a TV player view. It
 * inflates its children from a layout and puts a SurfaceView at the back of the aspect-ratio
 * frame. setPlayer moves the listener and video surface from the old player to the new one, then
 * refreshes buffering, aspect ratio, controller and captions. captionState holds the cue group
 * that the subtitle-mode setters reapply. dispatchKeyEvent routes remote keys: while the
 * controller is visible it handles the seek list, 10-second seeks, play/pause and Back; while the
 * controller is hidden, D-pad keys bring it up.
 */
package com.alsavel.androidtv.view;

import androidx.recyclerview.widget.RecyclerView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.SubtitleView;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.view.activity.PlayerActivity;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import controls.PollCallback;

import java.util.ArrayList;
import java.util.List;

import androidx.media3.common.AdOverlayInfo;
import androidx.media3.common.AdViewProvider;
import androidx.media3.common.VideoSize;

import androidx.media3.common.text.CueGroup;

import seek.ControlRunnable;
import controls.FailureCallback;
import playback.PlayerListener;
import seek.SeekAdapter;
import seek.VttCue;

import app.player.listeners.PlayerCallback;


public class RoPlayerView extends FrameLayout implements AdViewProvider {

    public final AspectRatioFrameLayout aspectRatioFrame;
    public final SubtitleView subtitleView;

    public final RoDualCaptionsView dualCaptionsView;
    public final RoControlView controlView;
    public final RoIntroButton skipButton;

    public final CircularProgressIndicator bufferingIndicator;
    public final TextView messageView;
    public final FrameLayout adViewGroup;
    public final SurfaceView surfaceView;

    public ExoPlayer player;
    public final TextView customSubtitleText;


    /**
     * Built once in the constructor and passed to both addListener and removeListener in
     * setPlayer, so removal only works because the same instance is reused.
     */
    public final PlayerListener mPlayerListener;

    /**
     * Auto-hide delay that showController passes to the controller. The key handler later reads
     * the controller's own showTimeoutMs instead, which is either this value or 0.
     */
    public final int controlTimeoutMs = 3000;

    /**
     * When set, Back pressed while the controller is visible finishes the player activity through
     * it. The handler casts it to PlayerCallback to reach that activity.
     */
    public FailureCallback onBackClickListener;
    /**
     * Mode flags read by updateSubtitleVisibility. Custom text takes priority over dual captions
     * when both are true.
     */
    public boolean customSubtitleEnabled;
    public boolean dualSubEnabled = false;

    /**
     * Starts as the empty group at time zero, so the subtitle-mode setters always have a non-null
     * group to pass on, even before any player is set.
     */
    public CueGroup captionState = CueGroup.EMPTY_TIME_ZERO;

    public RoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Created before inflation, and it receives a reference to this view.
        mPlayerListener = new PlayerListener(this, 1);
        LayoutInflater.from(context).inflate(R.layout.layout_ro_player, this, true);
        aspectRatioFrame = findViewById(R.id.aspect_ratio_frame);
        subtitleView = findViewById(R.id.subtitle_view);

        customSubtitleText = findViewById(R.id.tv_custom_subtitle);
        dualCaptionsView = findViewById(R.id.dual_captions_view);
        controlView = findViewById(R.id.control_view);
        skipButton = findViewById(R.id.skip_button);

        bufferingIndicator = findViewById(R.id.buffering_indicator);
        messageView = findViewById(R.id.error_message);
        adViewGroup = findViewById(R.id.ad_overlay);
        // Children such as the controller and skip button get focus first. This view takes focus
        // only when no child wants it.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        if (aspectRatioFrame != null) {
            aspectRatioFrame.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }

        // The SurfaceView is built in code rather than in the layout, and it fills its parent.
        ViewGroup.LayoutParams surfaceLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        surfaceView = new SurfaceView(context);
        surfaceView.setLayoutParams(surfaceLp);
        surfaceView.setClickable(false);

        if (aspectRatioFrame != null) {
            // Index 0 places the surface beneath any children the layout already put in the
            // aspect-ratio frame. Without a frame the surface is never attached, but setPlayer
            // still hands it to the player.
            aspectRatioFrame.addView(surfaceView, 0);
        }

        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(GONE);
        }

        if (messageView != null) {
            messageView.setVisibility(GONE);
        }

        if (controlView != null) {
            controlView.setVisibilityListener(new PollCallback(this));
        }

        if (dualCaptionsView != null) {
            dualCaptionsView.setVisibility(GONE);
        }

        if (customSubtitleText != null) {
            customSubtitleText.setVisibility(GONE);
        }

        // Clickable and focusable so that performClick and dispatchKeyEvent still reach this view
        // when no child holds focus.
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);

    }

    /**
     * Priority is custom text, then dual captions, then the standard SubtitleView; the inactive
     * views are hidden. cues must be non-null because cues.cues is read directly.
     */
    public final void updateSubtitleVisibility(CueGroup cues) {
        // In custom mode the custom TextView's visibility is not set here; setCustomSubtitleText
        // decides it from its text.
        if (customSubtitleEnabled) {
            if (subtitleView != null) {
                subtitleView.setCues(null);
                subtitleView.setVisibility(GONE);
            }
            if (dualCaptionsView != null) dualCaptionsView.setVisibility(GONE);
        } else if (dualSubEnabled) {
            if (subtitleView != null) {
                subtitleView.setCues(null);
                subtitleView.setVisibility(GONE);
            }
            if (dualCaptionsView != null) {
                dualCaptionsView.setVisibility(VISIBLE);
                dualCaptionsView.setCues(cues.cues);
            }
        } else {
            if (dualCaptionsView != null) dualCaptionsView.setVisibility(GONE);
            if (subtitleView != null) {
                subtitleView.setVisibility(VISIBLE);
                subtitleView.setCues(cues.cues);
            }
        }
    }
    /**
     * Shows the controller with the 3000 ms auto-hide. In the idle or ended state with getPlayWhenReady() false,
     * it only refreshes a controller that is already visible, and uses a 0 timeout. The key
     * handler below never reschedules a hide for a 0 timeout.
     */
    public final void showController() {
        boolean show = true;
        if (controlView == null) {
            return;
        }
        if (player != null) {
            int state = player.getPlaybackState();
            // 1 = idle, 4 = ended
            if ((state == Player.STATE_IDLE || state == Player.STATE_ENDED) && !player.getPlayWhenReady()) {
                show = false;
            }
        }
        if (!show && controlView.getVisibility() != View.VISIBLE) {
            return;
        }
        controlView.setShowTimeoutMs(show ? controlTimeoutMs : 0);
        controlView.show();
    }

    /**
     * Ratio is width * pixelWidthHeightRatio / height from the video size. For example, a width
     * of 1920, a height of 1080 and a pixelWidthHeightRatio of 1.0 give
     * about 1.78. A non-positive dimension gives 0, and AspectRatioFrameLayout then applies no
     * ratio.
     */
    public final void updateAspectRatio() {
        if (player != null && aspectRatioFrame != null) {
            VideoSize videoSize = player.getVideoSize();
            int width = videoSize.width;
            float aspectRatio;
            if (width > 0 && videoSize.height > 0) {
                aspectRatio = width * videoSize.pixelWidthHeightRatio / videoSize.height;
            } else {
                aspectRatio = 0.0F;
            }
            aspectRatioFrame.setAspectRatio(aspectRatio);
        }
    }

    /**
     * The indicator is shown only in STATE_BUFFERING. With no player attached it is hidden.
     */
    public final void updateBufferingVisibility() {
        if (bufferingIndicator != null) {
            ExoPlayer exoPlayer = player;
            // 2 = buffering
            bufferingIndicator.setVisibility(
                    (exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_BUFFERING)
                            ? View.VISIBLE : View.GONE
            );
        }
    }

    /**
     * Splits on controller visibility. When the controller is visible, each key-down with a
     * controller player first restarts its hide timer, then the seek list, the focused play/pause
     * button and the media keys are tried in turn. Keys not consumed there reach the Back check
     * and then normal dispatch. When the controller is hidden, D-pad and Enter presses show it
     * (center also toggles playback), while Back and Escape pause and then dispatch normally.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {


        RoIntroButton skip = skipButton;
        int keyCode = event.getKeyCode();

        RoControlView controller = controlView;

        if (controller != null && controller.getVisibility() == View.VISIBLE) {
            // A break out of this block skips the remaining controller handling and goes straight
            // to the Back check and normal dispatch.
            controllerKeys:
            {
                if (event.getAction() == KeyEvent.ACTION_DOWN && controller.player != null) {
                    Handler handler = controller.handler;
                    Runnable hideRunnable = controller.hideRunnable;
                    // Removing before posting keeps a single pending hide, so every key-down
                    // pushes the auto-hide back by the full timeout.
                    if (controller.getVisibility() == View.VISIBLE && controller.showTimeoutMs > 0) {
                        handler.removeCallbacks(hideRunnable);
                        handler.postDelayed(hideRunnable, controller.showTimeoutMs);
                    }
                    Runnable seekHideRunnable = controller.seekHideRunnable;
                    // A break out of this block means focus is outside the seek list, so the
                    // play/pause and media-key checks below are tried instead.
                    seekListKeys:
                    {
                        if (controller.seekListShowing && controller.seekList != null) {
                            DpadRecyclerView seekList = controller.seekList;
                            // The walk is skipped when the list reports focus itself, or when it
                            // has children and one of them is focused.
                            if (!seekList.hasFocus() && (seekList.getChildCount() <= 0 || seekList.getFocusedChild() == null)) {
                                // Focus may sit deeper inside the seek list; otherwise the keys below apply
                                View focusedView = controller.getRootView().findFocus();
                                while (focusedView != seekList) {
                                    if (focusedView == null) {
                                        break seekListKeys;
                                    }
                                    ViewParent parent = focusedView.getParent();
                                    focusedView = (parent instanceof View) ? (View) parent : null;
                                }
                            }
                            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                // Left and Right inside the list restart the seek-list timer, not
                                // the main hide timer. Breaking out then lets normal dispatch move
                                // the selection within the list.
                                handler.removeCallbacks(seekHideRunnable);
                                if (controller.showTimeoutMs > 0) {
                                    handler.postDelayed(seekHideRunnable, controller.showTimeoutMs);
                                }
                                break controllerKeys;
                            }
                            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                                // dpad-center/enter: if focus is on a seek item, seek to its position
                                View focused = controller.getRootView().findFocus();
                                if (focused != null) {
                                    View seekListView = controller.seekList;
                                    View ancestor = focused;
                                    boolean inRecycler = false;
                                    while (ancestor != null) {
                                        if (ancestor == seekListView) {
                                            inRecycler = true;
                                            break;
                                        }
                                        ViewParent parent = ancestor.getParent();
                                        ancestor = (parent instanceof View) ? (View) parent : null;
                                    }
                                    if (inRecycler) {
                                        View itemView = focused;
                                        // Focus can sit on a nested view, so this climbs to the
                                        // list's direct child, which is the view
                                        // getChildViewHolder accepts.
                                        while (itemView != null && itemView.getParent() != controller.seekList) {
                                            ViewParent parent = itemView.getParent();
                                            itemView = (parent instanceof View) ? (View) parent : null;
                                        }
                                        if (itemView != null && controller.seekAdapter != null) {
                                            RecyclerView.ViewHolder holder = controller.seekList.getChildViewHolder(itemView);
                                            if (holder != null) {
                                                SeekAdapter adapter = controller.seekAdapter;
                                                // A position outside the item range, such as -1
                                                // (NO_POSITION) while an update is pending, leaves
                                                // item null, and no seek happens.
                                                int pos = holder.getAdapterPosition();
                                                VttCue item = null;
                                                if (pos >= 0 && pos < adapter.items.size()) {
                                                    item = adapter.items.get(pos);
                                                }
                                                if (item != null) {
                                                    // Seeks to the cue's positionMs, refreshes the
                                                    // progress display and restarts the main hide timer.
                                                    controller.player.seekTo(item.positionMs);
                                                    controller.updateProgress();
                                                    handler.removeCallbacks(hideRunnable);
                                                    if (controller.showTimeoutMs > 0) {
                                                        handler.postDelayed(hideRunnable, controller.showTimeoutMs);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // The list is closed back to the base controls and the key is
                                // consumed, whether or not a seek happened.
                                controller.showBaseControls();
                                return true;
                            }
                            // Up, Back and Escape leave the seek list without seeking. Back
                            // consumed here never reaches the activity-finishing branch below.
                            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                                controller.showBaseControls();
                                return true;
                            }
                        }
                    }
                    // Left or Right on a focused play/pause button jumps 10 seconds when there are
                    // no seek cues, and opens the seek list when there are.
                    if (controller.playPauseButton != null && controller.playPauseButton.isFocused() && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                        SeekAdapter seekAdapter = controller.seekAdapter;
                        if (seekAdapter == null || seekAdapter.items.size() <= 0) {
                            long currentPos = controller.player.getCurrentPosition();
                            long duration = controller.player.getDuration();
                            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                currentPos -= 10000L;
                            } else {
                                currentPos += 10000L;
                            }
                            // Example: at 5000 ms with a 60000 ms duration, Left gives -5000,
                            // which is clamped to 0; Right at 55000 gives 65000, clamped to 60000.
                            // An unknown duration is not positive, so only the lower bound
                            // applies.
                            if (duration > 0) {
                                currentPos = Math.max(0L, Math.min(currentPos, duration));
                            } else {
                                currentPos = Math.max(0L, currentPos);
                            }
                            controller.player.seekTo(currentPos);
                            controller.updateProgress();
                        } else {
                            if (controller.seekList != null && controller.seekContainer != null && controller.player != null) {
                                SeekAdapter adapter = controller.seekAdapter;
                                if (adapter != null && adapter.items.size() > 0) {
                                    // Both timers are cancelled so that no hide fires while the
                                    // list is being set up. The play/pause controls are then
                                    // swapped out for the list and its container.
                                    controller.seekListShowing = true;
                                    handler.removeCallbacks(hideRunnable);
                                    handler.removeCallbacks(seekHideRunnable);
                                    if (controller.playPauseButton != null) {
                                        controller.playPauseButton.setVisibility(GONE);
                                    }
                                    if (controller.playPauseLabel != null) {
                                        controller.playPauseLabel.setVisibility(GONE);
                                    }
                                    controller.seekList.setVisibility(VISIBLE);
                                    controller.seekContainer.setVisibility(VISIBLE);
                                    controller.setBackgroundResource(R.drawable.ro_player_controller_bg);
                                    SeekAdapter currentAdapter = controller.seekAdapter;
                                    if (currentAdapter != null && currentAdapter.items.size() > 0) {
                                        // Scrolls to the index the adapter returns for the current
                                        // playback position.
                                        controller.seekList.scrollToPosition(controller.seekAdapter.indexOfPosition(controller.player.getCurrentPosition()));
                                    }
                                    // Posted to the list's message queue, so it runs after this
                                    // key event has been handled.
                                    controller.seekList.post(new ControlRunnable(controller, 0));
                                    if (controller.showTimeoutMs > 0) {
                                        // With a 0 timeout no seekHideRunnable is scheduled.
                                        handler.postDelayed(seekHideRunnable, controller.showTimeoutMs);
                                    }
                                }
                            }
                        }
                        // Left and Right on the play/pause button are always consumed, so focus
                        // does not move off the button.
                        return true;
                    }
                    // The toggle uses isPlaying. A player that is buffering with playWhenReady
                    // already true reports not playing, so it gets setPlayWhenReady(true) again.
                    if ((keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && controller.playPauseButton != null && controller.playPauseButton.isFocused()) {
                        if (controller.player.isPlaying()) {
                            controller.player.pause();
                        } else {
                            controller.player.setPlayWhenReady(true);
                        }
                        controller.updatePlayPauseButton();
                        controller.show();
                        return true;
                    }
                    // Play and Pause media keys act whatever has focus, but only while the
                    // controller is visible. When it is hidden they pass to normal dispatch.
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                        controller.player.setPlayWhenReady(true);
                        controller.updatePlayPauseButton();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                        controller.player.pause();
                        controller.updatePlayPauseButton();
                        return true;
                    }
                }
            }

            // Also reached on key-down when the controller has no player. Unless the activity is
            // already finishing, the listener path saves progress, releases the player and
            // finishes the activity. Either way the key is consumed.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                FailureCallback listener = this.onBackClickListener;
                if (listener != null) {
                    PlayerCallback playerCallback = (PlayerCallback) listener;
                    PlayerActivity activity = playerCallback.activity;
                    if (!activity.isFinishing()) {
                        activity.saveWatchProgress();
                        activity.releasePlayer();
                        activity.finish();
                    }
                } else {
                    controller.hide();
                }
                return true;
            }
            // Key-up events and all keys not handled above go to normal dispatch, so focused
            // children still receive them.
            return super.dispatchKeyEvent(event);
        }

        // Controller is hidden — consume D-pad directional and center keys
        boolean isDpadKey = keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;

        if (isDpadKey && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Searches this view's hierarchy and returns the focused view there, or null.
            View focused = findFocus();

            // When skip button is visible, let it handle its own keys
            if (skip != null && skip.getVisibility() == VISIBLE) {
                // If focus is on the skip button specifically and it's the center key, let it through
                if (focused == skip && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    return super.dispatchKeyEvent(event);
                }
                // If focus is anywhere but the controller, let it through
                if (focused != controller) {
                    return super.dispatchKeyEvent(event);
                }
                // Otherwise fall through to show controller
            }

            // Center key → toggle play/pause
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                // Center toggles playback and then shows the controller, so a single press does
                // both. Enter only shows the controller.
                final ExoPlayer p = player;
                if (p != null) {
                    if (p.isPlaying()) {
                        p.pause();
                    } else {
                        p.setPlayWhenReady(true);
                    }
                }
            }

            // Show controller
            showController();
            // Consumed so that the D-pad does not move focus while the controls are hidden.
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The key is not consumed here; after the pause it continues through normal dispatch.
            if (player != null) {
                player.pause();
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * The ad framework gets the controller and skip button as control overlays. A new list is
     * built on each call and skips any view the layout lacks.
     */
    @Override
    public List<AdOverlayInfo> getAdOverlayInfos() {
        List<AdOverlayInfo> overlays = new ArrayList<>();
        if (this.controlView != null) {
            overlays.add(new AdOverlayInfo(this.controlView, AdOverlayInfo.PURPOSE_CONTROLS));
        }
        if (this.skipButton != null) {
            overlays.add(new AdOverlayInfo(this.skipButton, AdOverlayInfo.PURPOSE_CONTROLS));
        }
        return overlays;
    }

    @Override
    public ViewGroup getAdViewGroup() { return this.adViewGroup; }

    // ═══ Public getters ═════════════════════════════════════
    public RoControlView getController() { return this.controlView; }
    public View getBufferingView() { return this.bufferingIndicator; }
    public ExoPlayer getPlayer() { return this.player; }
    /**
     * Falls back to RESIZE_MODE_FIT, the mode the constructor sets, when there is no frame.
     */
    public int getResizeMode() { 
        AspectRatioFrameLayout frame = this.aspectRatioFrame;
        return (frame != null) ? frame.getResizeMode() : AspectRatioFrameLayout.RESIZE_MODE_FIT;
    }
    public RoIntroButton getSkipButton() { return this.skipButton; }
    public SubtitleView getSubtitleView() { return this.subtitleView; }

    public RoDualCaptionsView getDualCaptionsView() { return this.dualCaptionsView; }
    public SurfaceView getSurfaceView() { return this.surfaceView; }

    /**
     * The controller toggles only when a player is attached. super.performClick still runs in all
     * cases, so click listeners fire.
     */
    @Override
    public final boolean performClick() {
        ExoPlayer player = this.player;
        if (player != null) {
            View controller = this.controlView;
            if (controller != null && controller.getVisibility() == View.VISIBLE) {
                this.controlView.hide();
            } else {
                showController();
            }
        }
        return super.performClick();
    }

    public void setMovie(boolean isMovie) {
        return;
    }
    /**
     * Disabling also clears the custom text. Enabling leaves the custom TextView hidden until
     * setCustomSubtitleText supplies non-empty text.
     */
    public void setCustomSubtitleEnabled(boolean enabled) {
        this.customSubtitleEnabled = enabled;
        if (!enabled) {
            setCustomSubtitleText(null);
        }
        updateSubtitleVisibility(captionState);
    }

    public void setCustomSubtitleText(CharSequence text) {
        if (customSubtitleText == null) return;
        customSubtitleText.setText(text);
        // Example: with the mode enabled, "" or null hides the view and "Hi" shows it. With the
        // mode disabled it stays hidden whatever the text.
        boolean hasText = text != null && text.length() > 0;
        customSubtitleText.setVisibility(
                (customSubtitleEnabled && hasText) ? VISIBLE : GONE);
    }

    /**
     * The flag is passed to the dual-captions view, and the visible subtitle view is then chosen
     * again from captionState.
     */
    public void setEnableDualSub(boolean enabled) {
        this.dualSubEnabled = enabled;
        if (dualCaptionsView != null) {
            dualCaptionsView.setEnableDualSub(enabled);
        }
        updateSubtitleVisibility(captionState);
    }

    public void setOnBackClickListener(FailureCallback listener) {
        this.onBackClickListener = listener;
        RoControlView controller = this.controlView;
        if (controller != null) {
            // The controller receives a wrapper around the listener, or null, which clears it.
            controller.setOnBackClickListener(listener != null ? new PollCallback(listener) : null);
        }
    }

    /**
     * Passing the player already set returns early, so the listener is never added twice.
     */
    public void setPlayer(ExoPlayer player) {
        ExoPlayer existing = this.player;
        if (existing == player) return;

        PlayerListener listener = this.mPlayerListener;
        if (existing != null) {
            // The old player is detached from the listener and surface before the swap, so it
            // stops driving this view.
            existing.removeListener(listener);
            SurfaceView sv = this.surfaceView;
            SurfaceHolder holder = sv == null ? null : sv.getHolder();
            if (holder != null) {
                existing.clearVideoSurfaceView(sv);
            }
        }

        // Cues from the previous player are cleared so they do not linger on screen.
        if (subtitleView != null) {
            subtitleView.setCues(null);
        }
        setCustomSubtitleText(null);

        if (dualCaptionsView != null) {
            dualCaptionsView.setPlayer(player);
        }

        // Assigned before updateBufferingVisibility, which reads this.player.
        this.player = player;

        RoControlView ctrl = this.controlView;
        if (ctrl != null) {
            ctrl.setPlayer(player);
        }

        updateBufferingVisibility();

        if (player != null) {
            // Attaches the video surface and listener, sizes the frame for the video and shows the
            // controller.
            player.setVideoSurfaceView(surfaceView);

            player.addListener(listener);

            updateAspectRatio();
            showController();
            // Takes the player's current cues. A null read becomes CueGroup.EMPTY_TIME_ZERO. If the
            // read throws, captionState keeps its previous value.
            try {
                CueGroup cues = player.getCurrentCues();
                captionState = (cues != null) ? cues : CueGroup.EMPTY_TIME_ZERO;
            } catch (Throwable ignored) {
            }
            updateSubtitleVisibility(captionState);
        }
    }

    public void setResizeMode(int resizeMode) {
        AspectRatioFrameLayout frame = this.aspectRatioFrame;
        // Does nothing when the layout has no aspect-ratio frame.
        if (frame != null) {
            frame.setResizeMode(resizeMode);
        }
    }

    public void setRox(boolean enabled) {
        CircularProgressIndicator indicator = this.bufferingIndicator;
        if (indicator != null) {
            // The flag only chooses which of two brand colors tints the buffering indicator.
            int colorRes = enabled ? R.color.ro_brand_primary_alt : R.color.ro_brand_primary;
            int color = getContext().getColor(colorRes);
            indicator.setIndicatorColor(color);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        SurfaceView sv = this.surfaceView;
        if (sv != null) {
            // The SurfaceView is given the same visibility, so hiding the player also hides the
            // video surface.
            sv.setVisibility(visibility);
        }
    }
}
