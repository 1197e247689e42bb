/*
 * Checks the continue-watching loop for user 7100001 from end to end. The home screen shows the
 * server's saved progress as a card. Clicking that card starts PlayerActivity for a result, at the
 * saved position. The result the player sends back updates the same card in place. The two helpers
 * return null or throw until home has its rows, so every lookup waits for rows through
 * TestSupport.idleUntil first.
 */
package com.alsavel.androidtv.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.home.ui.CollectionRowHolder;

import com.alsavel.androidtv.TestSupport;
import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.model.HomeSection;
import com.alsavel.androidtv.model.PlayerData;
import com.alsavel.androidtv.view.activity.MainActivity;
import com.alsavel.androidtv.view.activity.PlayerActivity;
import com.alsavel.androidtv.view.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ContinueWatchingTest {

    @Test
    public void serverProgressShowsInTheRowItsCardResumesThePlayerAndItsResultMovesTheCard() {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "7100001");
        MainActivity activity = TestSupport.launchMain().get();
        // Both conditions must hold, because home can already be shown while its row adapter is
        // still null or has no non-empty continue row yet.
        TestSupport.idleUntil(() -> TestSupport.shownFragment(activity) instanceof HomeFragment
                && continueRow((HomeFragment) TestSupport.shownFragment(activity)) != null, 20000);
        HomeFragment home = (HomeFragment) TestSupport.shownFragment(activity);

        // The server's record (thanh-kiem-truyen-ky, episode 102, 12 s of 30) is the row's card.
        HomeSection row = continueRow(home);
        // The first history is the card at adapter position 0, which the click further down
        // targets.
        assertEquals("thanh-kiem-truyen-ky", row.getHistories().get(0).getMovie().getSlug());
        // The server stores currentTime as a string, so it is parsed before the compare with a
        // 0.01 s tolerance.
        assertEquals(12.0, Double.parseDouble(firstEpisode(row).getCurrentTime()), 0.01);

        // Its card resumes the episode in the player. The fragment's request code 4011 travels
        // through AndroidX's result registry (the activity sees the registry's own code); the
        // result below reaches HomeFragment.onActivityResult only as 4011.
        RecyclerView.ViewHolder rowHolder = home.requireBinding().rowList
                .findViewHolderForAdapterPosition(home.rowAdapter.sections.indexOf(row));
        // The section's view holder is cast to CollectionRowHolder because its inner recycler
        // holds that row's cards.
        RecyclerView cards = ((CollectionRowHolder) rowHolder).recycler;
        assertTrue(cards.findViewHolderForAdapterPosition(0).itemView.performClick());
        TestSupport.idle();
        // Robolectric records the start instead of launching PlayerActivity, so the intent can be
        // inspected and later answered.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        PlayerData player = started.intent.getParcelableExtra("EXTRA_PLAYER");
        assertEquals("thanh-kiem-truyen-ky", player.getMovieSlug());
        assertEquals("102", player.getEpisodeId());
        // The 12 s of saved progress becomes 12000 ms of start position.
        assertEquals(12000L, player.getPositionMs());

        // The player's result (the extras it sets on exit) moves the card to the new position.
        Intent result = new Intent()
                .putExtra("result_movie_slug", "thanh-kiem-truyen-ky")
                .putExtra("result_episode_id", "102")
                .putExtra("result_episode_slug", "tap-2")
                .putExtra("result_position_seconds", 21.0)
                .putExtra("result_duration_seconds", 30.0);
        // The result is matched to the recorded start intent, so it reaches the fragment as the
        // answer to that launch.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        TestSupport.idle();
        row = continueRow(home);
        assertEquals("thanh-kiem-truyen-ky", row.getHistories().get(0).getMovie().getSlug());
        assertEquals(21.0, Double.parseDouble(firstEpisode(row).getCurrentTime()), 0.01);
        // A single history shows the result updated the existing card and did not add a second one
        // for the same movie.
        assertEquals(1, row.getHistories().size());
    }

    /**
     * Finds the first row with this title that has at least one history. It returns null while the
     * adapter or its sections are unset, so idleUntil can poll it.
     */
    private static HomeSection continueRow(HomeFragment home) {
        if (home.rowAdapter == null || home.rowAdapter.sections == null) return null;
        for (HomeSection section : home.rowAdapter.sections) {
            if ("Xem tiếp của bạn".equals(section.getTitle()) && section.getHistories() != null
                    && !section.getHistories().isEmpty()) return section;
        }
        return null;
    }

    /**
     * Throws if the first history has no episodes; the test only calls it after continueRow found
     * the row.
     */
    private static Episode firstEpisode(HomeSection row) {
        return row.getHistories().get(0).getEpisodes().get(0);
    }
}
