/*
 * Drives the home screen through MainActivity and the BackendStub. It checks the order of the
 * rows, the hero shown for the focused card, and the navigation from cards and buttons. It checks
 * that saved progress fills the continue-watching row. It also checks the fallback to paged
 * /movies/latest when there are no shelves. awaitHome blocks until rows and a focused movie exist,
 * and titles() reads the adapter's section titles in order; every test asserts through these two
 * helpers.
 */
package com.alsavel.androidtv.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.navigation.NavController;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.TestSupport;
import com.alsavel.androidtv.model.HomeSection;
import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.model.WatchProgressRecord;
import com.alsavel.androidtv.util.WatchProgressStore;
import com.alsavel.androidtv.view.RoTrailerPlayerView;
import com.alsavel.androidtv.view.activity.MainActivity;
import com.alsavel.androidtv.view.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class HomeTest {

    @Test
    public void homeShowsHeroAndRowsAndItsCardAndButtonsOpenTheirScreens() {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "7100001");
        MainActivity activity = TestSupport.launchMain().get();
        HomeFragment home = awaitHome(activity, "Xem tiếp của bạn");

        // /home's shelves in buildSections' order: recommended, continue watching, topics, the rest.
        assertEquals(Arrays.asList("Đề xuất", "Xem tiếp của bạn", "Bạn muốn xem gì?", "Mới cập nhật",
                "Phim hot hôm nay", "Phim lẻ nổi bật", "Phim bộ nổi bật", "Phim Hàn Quốc nổi bật"), titles(home));
        // The focused card is the hero.
        Movie hero = home.viewModel.selectedMovie;
        assertNotNull(hero);
        // The hero's title text follows whichever movie viewModel.selectedMovie holds, so it must
        // equal that movie's display title.
        assertEquals(hero.getDisplayTitle(), home.requireBinding().titleText.getText().toString());
        // The hero's trailer view lets its player go, and the player gives the texture view back.
        RoTrailerPlayerView trailer = home.requireBinding().trailerView;
        trailer.setPlayer(null);
        assertNull(trailer.getSurfaceView().getSurfaceTextureListener());

        // A card opens the movie detail destination with its movie.
        TestSupport.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        NavController nav = TestSupport.navController(activity);
        assertEquals(R.id.nav_movie_detail, nav.getCurrentDestination().getId());
        Movie opened = nav.getCurrentBackStackEntry().getArguments().getParcelable("movie");
        assertEquals(hero.getSlug(), opened.getSlug());

        // Each destination is popped and the looper idled before the next click, so the button is
        // looked up on the home view again.
        nav.popBackStack();
        TestSupport.idle();
        clickOn(activity, R.id.home_search);
        assertEquals(R.id.nav_search, nav.getCurrentDestination().getId());
        nav.popBackStack();
        TestSupport.idle();
        clickOn(activity, R.id.home_sign_in);
        assertEquals(R.id.nav_login, nav.getCurrentDestination().getId());
    }

    @Test
    public void continueWatchingComesFromSavedProgressAndTheYouthShelfIsDropped() {
        Context context = RuntimeEnvironment.getApplication();
        TestSupport.signIn(context, "7100002");
        // The user id is also written into the auth preferences under the same id the progress
        // records are saved under.
        context.getSharedPreferences("auth", 0).edit().putString("user_id", "7100002").commit();
        WatchProgressStore.saveRecord(context, "7100002", record("dem-trang-sai-gon", 20, 45));
        // Nearly finished: it leaves the continue-watching row.
        WatchProgressStore.saveRecord(context, "7100002", record("ngoi-nha-cuoi-pho", 44, 45));
        MainActivity activity = TestSupport.launchMain().get();
        HomeFragment home = awaitHome(activity, "Xem tiếp của bạn");

        List<String> titles = titles(home);
        assertEquals("Xem tiếp của bạn", titles.get(1));
        // Besides the progress check, the shelf list must no longer contain this title.
        assertFalse(titles.contains("Thanh xuân nổi bật"));
        HomeSection continueRow = home.rowAdapter.sections.get(1);
        // Only the 20-of-45 record is left; the 44-of-45 one is not in the row.
        assertEquals(1, continueRow.getHistories().size());
        assertEquals("dem-trang-sai-gon", continueRow.getHistories().get(0).getMovie().getSlug());
    }

    @Test
    public void withoutShelvesHomeShowsLatestAndDpadNearTheEndPagesInMore() {
        BackendStub backend = TestSupport.backend();
        backend.setHomeShelves(false);
        // Four movies per page makes the latest row short, so a page-size change is visible in the
        // row sizes.
        backend.setLatestPageSize(4);
        try {
            TestSupport.signIn(RuntimeEnvironment.getApplication(), "7100001");
            MainActivity activity = TestSupport.launchMain().get();
            HomeFragment home = awaitHome(activity, "Xem tiếp của bạn");
            // No shelves: ensureCollections falls back to page 1 of /movies/latest.
            assertEquals(Arrays.asList("Xem tiếp của bạn", "Bạn muốn xem gì?", "Mới cập nhật"), titles(home));
            // Index 2 is the latest row, after the continue-watching and topics rows.
            assertEquals(4, home.rowAdapter.sections.get(2).getMovies().size());
            assertTrue(latestPageAsked(backend, 1));
            assertFalse(latestPageAsked(backend, 2));

            // Down into the last two rows asks for page 2, which comes in as one more row.
            TestSupport.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
            // Page 2 adds a fourth section rather than growing the third, so the title count goes
            // from 3 to 4.
            TestSupport.idleUntil(() -> titles(home).size() == 4, 20000);
            assertTrue(latestPageAsked(backend, 2));
            assertEquals("Mới cập nhật", titles(home).get(3));
            // This row has 2 movies, fewer than the page size of 4.
            assertEquals(2, home.rowAdapter.sections.get(3).getMovies().size());
        } finally {
            // The finally block sets the stub back to shelves on and a page size of 24, even when
            // an assertion fails.
            backend.setHomeShelves(true);
            backend.setLatestPageSize(24);
        }
    }

    /**
     * Scans the recorded requests for a GET on the latest endpoint with this page number. The
     * regex wants page=N at the end or followed by &. So page=1 matches ...&page=1 and
     * ...page=1&limit=4, but not page=12.
     */
    private static boolean latestPageAsked(BackendStub backend, int page) {
        for (String r : backend.requests()) {
            if (r.startsWith("GET /api/index.php/v2/movies/latest?") && r.matches(".*[?&]page=" + page + "(&.*)?")) return true;
        }
        return false;
    }

    /**
     * Builds an in_progress record for the movie's full episode, with position and duration in
     * seconds. The history key embeds the slug, so two movies give two keys:
     * v1|slug|dem-trang-sai-gon|s1|e|full is one of them.
     */
    private static WatchProgressRecord record(String slug, double position, double duration) {
        WatchProgressRecord r = new WatchProgressRecord();
        r.setHistoryKey("v1|slug|" + slug + "|s1|e|full");
        r.setMovieSlug(slug);
        r.setEpisodeSlug("full");
        r.setState("in_progress");
        r.setPositionSeconds(position);
        r.setDurationSeconds(duration);
        r.setClientUpdatedAt(System.currentTimeMillis());
        return r;
    }

    /** Waits until home shows its rows, the given one among them, with a card in focus. */
    private static HomeFragment awaitHome(MainActivity activity, String row) {
        // The fragment is fetched afresh on each poll because the shown fragment can change while
        // MainActivity navigates from the splash to home.
        TestSupport.idleUntil(() -> TestSupport.shownFragment(activity) instanceof HomeFragment
                && titles((HomeFragment) TestSupport.shownFragment(activity)).contains(row)
                && ((HomeFragment) TestSupport.shownFragment(activity)).viewModel.selectedMovie != null, 20000);
        return (HomeFragment) TestSupport.shownFragment(activity);
    }

    /**
     * Returns an empty list rather than null while the adapter is not ready, so contains() and
     * size() checks are safe to poll.
     */
    private static List<String> titles(HomeFragment home) {
        List<String> titles = new ArrayList<>();
        if (home.rowAdapter != null && home.rowAdapter.sections != null) {
            for (HomeSection section : home.rowAdapter.sections) titles.add(section.getTitle());
        }
        return titles;
    }

    /**
     * Fails at once if the view has no click listener, because performClick returns false then; it
     * idles afterwards so the navigation completes.
     */
    private static void clickOn(MainActivity activity, int id) {
        View button = activity.findViewById(id);
        assertTrue(button.performClick());
        TestSupport.idle();
    }
}
