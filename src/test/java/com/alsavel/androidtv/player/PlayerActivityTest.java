/*
 * Tests PlayerActivity's controls, dialogs and failover with real playback under Robolectric.
 * play() launches the activity with an EXTRA_PLAYER intent and waits until the player is playing.
 * seekAndWait, dialog() and row() then poll through TestSupport.idleUntil until the target state
 * or view exists, because the player and the dialogs update asynchronously. Some tests read or
 * write the activity's fields directly, such as player, seekAdapter, episodeList and
 * currentSeason, to arrange the state they need.
 */
package com.alsavel.androidtv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.TestSupport;
import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.model.PlayerData;
import com.alsavel.androidtv.model.WatchProgressRecord;
import com.alsavel.androidtv.util.WatchProgressStore;
import com.alsavel.androidtv.view.RoControlView;
import com.alsavel.androidtv.view.activity.PlayerActivity;

import app.player.listeners.SkipButtonUpdateTask;
import app.player.listeners.SubtitleCue;
import ui.player.EpisodeListFragment;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The player (job 9) against the backend stand-in, whose episodes are 30 s of HLS audio. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PlayerActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, because play() waits for isPlaying and the player needs decoders
        // to reach it.
        TestSupport.installDecoders();
    }

    /** Starts the player as the detail screen does (EXTRA_PLAYER) and waits until it plays. */
    public static PlayerActivity play(String movieSlug, String episodeId) {
        TestSupport.backend();
        PlayerData data = new PlayerData();
        data.setMovieSlug(movieSlug);
        data.setEpisodeId(episodeId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("EXTRA_PLAYER", data);
        // Touch mode is turned off so that focus and D-pad handling work as they do on a TV
        // remote.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent)
                .setup().windowFocusChanged(true).get();
        TestSupport.idleUntil(() -> activity.player != null && activity.player.isPlaying(), 20000);
        return activity;
    }

    /**
     * Waits until the position reaches the target and the state is READY again. Seeking first
     * moves the player into buffering, and checks made right after the seek would see stale state.
     */
    public static void seekAndWait(PlayerActivity activity, long positionMs) {
        activity.player.seekTo(positionMs);
        TestSupport.idleUntil(() -> activity.player.getCurrentPosition() >= positionMs
                && activity.player.getPlaybackState() == Player.STATE_READY, 10000);
    }

    /**
     * After the fragment appears, one more idle lets its pending view work finish before the
     * caller reads requireView(). The cast is unchecked, so the tag must belong to the expected
     * dialog type.
     */
    private static <T extends DialogFragment> T dialog(PlayerActivity activity, String tag) {
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null, 5000);
        TestSupport.idle();
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The layout manager returns null until it has laid out that position, so the method polls for
     * up to 5 s.
     */
    private static View row(RecyclerView list, int position) {
        TestSupport.idleUntil(() -> list.getLayoutManager().findViewByPosition(position) != null, 5000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void episodePlaysAndShowsTheSubtitleCueAtItsPosition() {
        PlayerActivity activity = play("thanh-kiem-truyen-ky", "101");
        assertEquals(Player.STATE_READY, activity.player.getPlaybackState());
        long start = activity.player.getCurrentPosition();
        // Playback must have advanced 500 ms past its start before any subtitle cue is expected.
        TestSupport.idleUntil(() -> activity.player.getCurrentPosition() > start + 500, 10000);

        TestSupport.idleUntil(() -> activity.playerView.customSubtitleText.getVisibility() == View.VISIBLE, 10000);
        long position = activity.player.getCurrentPosition();
        SubtitleCue shown = null;
        // A cue covers the position when startMs <= position < endMs. The loop keeps the last cue
        // that matches.
        for (SubtitleCue cue : activity.subtitleCues) {
            if (cue.startMs <= position && position < cue.endMs) {
                shown = cue;
            }
        }
        assertNotNull(shown);
        assertEquals(shown.text, activity.playerView.customSubtitleText.getText().toString());
    }

    @Test
    public void backSavesProgressAndReturnsPositionAndDuration() {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "7100001");
        // The user id is written into the auth preferences so progress is saved under 7100001,
        // which is the id getRecords reads further down.
        RuntimeEnvironment.getApplication().getSharedPreferences("auth", 0).edit().putString("user_id", "7100001").commit();
        PlayerActivity activity = play("thanh-kiem-truyen-ky", "101");
        seekAndWait(activity, 12000);

        TestSupport.press(activity, KeyEvent.KEYCODE_BACK);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("thanh-kiem-truyen-ky", result.getStringExtra("result_movie_slug"));
        double seconds = result.getDoubleExtra("result_position_seconds", -1);
        // The position only has to lie between the 12 s seek and the 30 s end, because playback
        // keeps running until back is pressed.
        assertTrue(seconds >= 12.0 && seconds < 30.0);
        assertEquals(30.0, result.getDoubleExtra("result_duration_seconds", -1), 0.5);
        WatchProgressRecord saved = null;
        for (WatchProgressRecord record : WatchProgressStore.getRecords(activity, "7100001")) {
            if ("thanh-kiem-truyen-ky".equals(record.getMovieSlug())) {
                saved = record;
            }
        }
        assertNotNull(saved);
        // The saved record must hold exactly the position that was returned in the result.
        assertEquals(seconds, saved.getPositionSeconds(), 0.001);
        assertEquals("in_progress", saved.getState());
    }

    @Test
    public void skipIntroShowsInsideTheIntroAndJumpsToItsEnd() {
        PlayerActivity activity = play("thanh-kiem-truyen-ky", "101");
        View skip = activity.playerView.getSkipButton();
        // The skip button appears while the position is under 5 s and is labelled with the string
        // from that resource id.
        TestSupport.idleUntil(() -> skip.getVisibility() == View.VISIBLE, 5000);
        assertTrue(activity.player.getCurrentPosition() < 5000);
        assertEquals(activity.getString(2132017419), activity.playerView.getSkipButton().getText().toString());

        skip.performClick();
        // A click has to move the position to 5 s or later, and the button hides after that.
        TestSupport.idleUntil(() -> activity.player.getCurrentPosition() >= 5000, 5000);
        TestSupport.idleUntil(() -> skip.getVisibility() == View.GONE, 5000);
    }

    @Test
    public void failingServerFallsOverToTheNext() {
        PlayerActivity activity = play("dem-trang-sai-gon", "latest");
        assertEquals("Thuyết Minh #2", activity.serverName);
        // Exactly one URL failed, the one on /s1/, and playback went on to /s2/.
        assertEquals(1, activity.failedUrls.size());
        assertTrue(activity.failedUrls.get(0).contains("/s1/"));
        assertTrue(activity.streamUrl.contains("/s2/"));
    }

    @Test
    public void dpadRightOnPlayPauseOpensTheThumbnailsAndCenterSeeksToOne() {
        PlayerActivity activity = play("thanh-kiem-truyen-ky", "101");
        // 30 s of content with a thumbnail every 5 s gives 6 items, at 0, 5, 10, 15, 20 and 25 s.
        TestSupport.idleUntil(() -> activity.seekAdapter != null && activity.seekAdapter.items.size() == 6, 5000);
        // The seek to 6 s passes the intro, so the skip button goes away and cannot take focus.
        seekAndWait(activity, 6000);
        TestSupport.idleUntil(() -> activity.playerView.getSkipButton().getVisibility() == View.GONE, 5000);
        RoControlView controls = activity.playerView.getController();
        // D-pad keys bring the hidden control bar back, with play/pause focused.
        controls.hide();
        TestSupport.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertTrue(controls.playPauseButton.isFocused());

        // The episode has thumbnails (one every 5 s), so right opens them at the playing one (5 s).
        TestSupport.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.VISIBLE, controls.seekList.getVisibility());
        // From the 5 s thumbnail, one more right selects 10 s, and center seeks there. So the
        // position ends at 10 s or later but under 15 s.
        TestSupport.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        TestSupport.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, controls.seekList.getVisibility());
        TestSupport.idleUntil(() -> activity.player.getCurrentPosition() >= 10000, 5000);
        assertTrue(activity.player.getCurrentPosition() < 15000);
    }

    @Test
    public void speedPanelChangesTheSpeed() {
        PlayerActivity activity = play("thanh-kiem-truyen-ky", "101");
        activity.playerView.getController().buttonSettings.performClick();
        // The settings dialog's right tab shows the speed list. Its fifth row must set 1.5 in both
        // the player and the saved config.
        DialogFragment panel = dialog(activity, "player_all_settings");
        panel.requireView().findViewById(R.id.right_tab).performClick();
        RecyclerView speeds = panel.requireView().findViewById(R.id.speed_list);
        row(speeds, 4).findViewById(R.id.mSelectionSettingsButton).performClick();
        TestSupport.idle();

        assertEquals(1.5f, activity.player.getPlaybackParameters().speed, 0.001f);
        assertEquals(1.5f, activity.settingsStore.getPlayerConfig().speed, 0.001f);
    }

    @Test
    public void subtitleStyleIsSavedAndApplied() {
        PlayerActivity activity = play("thanh-kiem-truyen-ky", "101");
        activity.playerView.getController().buttonSubtitleTrack.performClick();
        DialogFragment style = dialog(activity, "subtitle_track");
        style.requireView().findViewById(R.id.tab_video).performClick();
        SeekBar size = style.requireView().findViewById(R.id.seek_sub_size);
        float before = activity.settingsStore.getPlayerConfig().fontSize;
        // One D-pad right on the size bar has to raise the saved font size by exactly 1.
        size.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        ((android.view.ViewGroup) style.requireView().findViewById(R.id.color_main_text)).getChildAt(1).performClick();
        TestSupport.idle();

        float after = activity.settingsStore.getPlayerConfig().fontSize;
        assertEquals(before + 1, after, 0.001f);
        assertEquals(-15309, activity.settingsStore.getPlayerConfig().textColor);
        // The size is saved in sp and compared in px. At the xhdpi density set in @Config and a
        // font scale of 1, 20 sp would be 40 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, after, activity.getResources().getDisplayMetrics());
        assertEquals(px, activity.playerView.customSubtitleText.getTextSize(), 0.5f);
        assertEquals(-15309, activity.playerView.customSubtitleText.getCurrentTextColor());
    }

    @Test
    public void voiceoverListSelectsATrack() {
        PlayerActivity activity = play("thanh-kiem-truyen-ky", "101");
        // Playback starts with voiceover 1 and a separate voiceover player running.
        assertEquals(1, activity.voiceoverIndex);
        assertNotNull(activity.voiceoverPlayer);
        activity.playerView.getController().buttonAudioTrack.performClick();
        DialogFragment voices = dialog(activity, "audio_track_settings");
        RecyclerView list = voices.requireView().findViewById(R.id.mRecyclerViewVoice);
        // Row 0 turns the voiceover off. The index must become 0, the voiceover player must be
        // released to null, and the dialog must close.
        row(list, 0).findViewById(R.id.mButtonCheckableItemButton).performClick();
        TestSupport.idle();

        assertEquals(0, activity.voiceoverIndex);
        assertNull(activity.voiceoverPlayer);
        assertEquals(activity.getString(2132017437), activity.playerView.getController().buttonAudioTrack.getText().toString());
        assertFalse(voices.isAdded());
    }

    @Test
    public void episodeListShowsTheEpisodesAndPlaysThePickedOne() {
        PlayerActivity activity = play("thanh-kiem-truyen-ky", "101");
        activity.playerView.getController().buttonEpisodeList.performClick();
        EpisodeListFragment list = dialog(activity, "episode_list_dialog");
        // The list opens on the playing season, the first of seasons 1 and 2, with its 3 episodes.
        assertEquals(java.util.Arrays.asList(1, 2), list.seasons);
        assertEquals(3, list.episodeAdapter.items.size());

        // Row 1 is episode 102. Playing it must switch the stream URL and close the dialog.
        row(list.episodeRecycler, 1).performClick();
        TestSupport.idleUntil(() -> activity.streamUrl != null && activity.streamUrl.contains("/102/")
                && activity.player.isPlaying(), 20000);
        assertEquals("102", activity.playerData.getEpisodeId());
        assertFalse(list.isAdded());
    }

    @Test
    public void episodeListOpenedOnALaterSeasonShowsItsEpisodesOnItsOwnServer() {
        PlayerActivity activity = play("thanh-kiem-truyen-ky", "101");
        activity.playerView.getController().buttonEpisodeList.performClick();
        EpisodeListFragment first = dialog(activity, "episode_list_dialog");
        // The first dialog is dismissed so that only the new one can match the lookup under its
        // own tag.
        first.dismiss();
        // Season 2 is on a server of its own, which is not the host's.
        int seasonTwo = 0;
        // Moves every season 2 episode to one server and counts them, so the dialog's item count
        // can be compared with that number.
        for (Object item : activity.episodeList) {
            Episode episode = (Episode) item;
            if (Integer.valueOf(2).equals(episode.getSeasonNumber())) {
                episode.setServer("Lồng Tiếng #3");
                seasonTwo++;
            }
        }
        // The new dialog reads currentSeason when it opens, so it has to be set before show().
        activity.currentSeason = 2;

        new EpisodeListFragment().show(activity.getSupportFragmentManager(), "season_two");
        EpisodeListFragment list = dialog(activity, "season_two");
        assertEquals(2, list.selectedSeason);
        assertEquals("Lồng Tiếng #3", list.selectedGroup);
        assertEquals(seasonTwo, list.episodeAdapter.items.size());
    }

    @Test
    public void controlsShownDuringPlaybackKeepTheirTimeRunning() {
        PlayerActivity activity = play("thanh-kiem-truyen-ky", "101");
        RoControlView controls = activity.playerView.getController();
        controls.show();
        long shown = controls.timeBar.positionMs;
        TestSupport.idleUntil(() -> controls.timeBar.positionMs > shown + 100, 2500);
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    @Test
    public void aSecondAdCanBeSkippedByRemoteOnceItsFiveSecondsPass() {
        PlayerActivity activity = play("thanh-kiem-truyen-ky", "101");
        // The ads stand-in serves none: the player reports the ad breaks that a real ad server gives.
        ExoPlayer content = activity.player;
        // Holds the fake ad's position and duration in ms. A position of -1 means no ad is
        // playing.
        long[] ad = {-1, 0};
        // A dynamic proxy takes the activity's player place. It answers isPlayingAd,
        // getCurrentPosition and getDuration from ad[] while an ad is set. Outside an ad it
        // reports content at 12 s, and every other call goes on to the real player.
        activity.player = (ExoPlayer) Proxy.newProxyInstance(ExoPlayer.class.getClassLoader(), new Class<?>[] {ExoPlayer.class},
                (proxy, method, args) -> {
                    if (ad[0] >= 0 && method.getName().equals("isPlayingAd")) return true;
                    if (ad[0] >= 0 && method.getName().equals("getCurrentPosition")) return ad[0];
                    if (ad[0] >= 0 && method.getName().equals("getDuration")) return ad[1];
                    if (method.getName().equals("getCurrentPosition")) return 12000L;
                    return method.invoke(content, args);
                });
        View skip = activity.playerView.getSkipButton();
        SkipButtonUpdateTask task = new SkipButtonUpdateTask(activity);
        // Each step is one run of the task. The steps are an ad at 6 s of 10 s, back to content, a
        // second ad at 1 s, and then that second ad at 6 s. Only the state after the last step is
        // asserted.
        long[][] steps = {{6000, 10000}, {-1, 0}, {1000, 10000}, {6000, 10000}};
        for (long[] step : steps) {
            ad[0] = step[0];
            ad[1] = step[1];
            task.run();
        }
        // The real player is put back before the asserts, so the activity no longer calls through
        // the proxy.
        activity.player = content;
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertTrue(skip.isFocusable());
        assertTrue(skip.isFocused());
    }

    @Test
    public void dpadRightOnPlayPauseSeeksTenSecondsWithoutThumbnails() {
        PlayerActivity activity = play("ngoi-nha-cuoi-pho", "latest");
        // This movie has no thumbnails, so seekAdapter is either never created or stays empty.
        assertTrue(activity.seekAdapter == null || activity.seekAdapter.items.isEmpty());
        seekAndWait(activity, 6000);
        RoControlView controls = activity.playerView.getController();
        controls.hide();
        TestSupport.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(controls.playPauseButton.isFocused());

        long before = activity.player.getCurrentPosition();
        TestSupport.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.GONE, controls.seekList.getVisibility());
        // With no thumbnails, right on play/pause seeks 10 s directly, for example from about 6 s
        // to about 16 s. The 500 ms tolerance allows for playback running during the key press.
        assertEquals(before + 10000, activity.player.getCurrentPosition(), 500);
    }
}
