/*
 * Plays episode 101 and checks that the next-episode button switches the player to 102. The test
 * waits until both the episode id changes and playback resumes.
 */
package com.alsavel.androidtv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alsavel.androidtv.TestSupport;
import com.alsavel.androidtv.view.RoControlView;
import com.alsavel.androidtv.view.activity.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The player's next episode (the next one of the same server), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class NextEpisodeTest {

    @Before
    public void setUp() {
        // Called before play(), because the player needs decoders to start playing under
        // Robolectric.
        TestSupport.installDecoders();
    }

    @Test
    public void nextEpisodeButtonLoadsTheNextEpisode() {
        PlayerActivity activity = PlayerActivityTest.play("thanh-kiem-truyen-ky", "101");
        RoControlView controls = activity.playerView.getController();
        assertEquals(View.VISIBLE, controls.getButtonNextEpisode().getVisibility());

        controls.getButtonNextEpisode().performClick();
        // Both the new episode id and an active player are needed, because the id can change
        // before the new stream is playing.
        TestSupport.idleUntil(() -> "102".equals(activity.playerData.getEpisodeId())
                && activity.player != null && activity.player.isPlaying(), 20000);
        assertTrue(activity.streamUrl.contains("/102/"));
        assertEquals("Tập 2", activity.playerData.getEpisodeName());
    }
}
