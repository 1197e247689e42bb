/*
 * Exercises MovieDetailFragment inside MainActivity against BackendStub. It covers series and film
 * layouts, the D-pad route into the sections, starting PlayerActivity, bookmarking, changing
 * season, and the error and missing-slug cases. openDetail navigates to the detail destination
 * with a slug and returns the shown fragment. awaitLoaded then drives the main looper until the
 * data that background requests deliver is present. Keys go through TestSupport.press so that
 * focus moves as it does with a remote.
 */
package com.alsavel.androidtv.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.navigation.NavController;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.TestSupport;
import com.alsavel.androidtv.model.Cast;
import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.model.PlayerData;
import com.alsavel.androidtv.view.activity.MainActivity;
import com.alsavel.androidtv.view.activity.PlayerActivity;
import com.alsavel.androidtv.view.fragment.DetailSection;
import com.alsavel.androidtv.view.fragment.MovieDetailFragment;
import com.alsavel.androidtv.view.fragment.MovieDetailViewHolder;
import com.alsavel.androidtv.view.fragment.MovieSectionAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class MovieDetailTest {

    /** Opens the movie detail destination from MainActivity, as a card does. */
    static MovieDetailFragment openDetail(MainActivity activity, String slug) {
        // The detail destination takes its film from the slug argument;
        // withoutASlugTheScreenCloses covers an empty bundle.
        Bundle args = new Bundle();
        args.putString("slug", slug);
        TestSupport.navController(activity).navigate(R.id.nav_movie_detail, args);
        TestSupport.idle();
        // Idling first lets the navigation commit, so the shown fragment is the detail one before
        // the cast.
        return (MovieDetailFragment) TestSupport.shownFragment(activity);
    }

    static void awaitLoaded(MovieDetailFragment detail) {
        // A film needs only the movie and its extras; a series must also have its season keys
        // before its episode section can be built.
        TestSupport.idleUntil(() -> detail.movie != null && !detail.extras.isEmpty()
                && (!MovieDetailFragment.isSeriesType(detail.movie) || !detail.seasonKeys.isEmpty()), 10_000);
    }

    @Test
    public void seriesShowsTitleSeasonsEpisodesRecommendationsAndCast() {
        TestSupport.backend();
        MainActivity activity = TestSupport.launchMain().get();
        MovieDetailFragment detail = openDetail(activity, "thanh-kiem-truyen-ky");
        awaitLoaded(detail);
        // The cast arrives apart from the movie, so it gets a wait of its own.
        TestSupport.idleUntil(() -> !detail.casts.isEmpty(), 5_000);

        assertEquals("Thanh Kiếm Truyền Kỳ", detail.titleText.getText().toString());
        // Two seasons, with the first one selected at load.
        assertEquals(Arrays.asList(1, 2), detail.seasonKeys);
        assertEquals(1, detail.selectedSeason);
        // Sections in the code's order: episodes, cast, extras.
        List<Integer> types = new ArrayList<>();
        for (Object s : detail.sectionAdapter.items) types.add(((DetailSection) s).type);
        // The type values are compared by position, so any reordering of the sections fails here.
        assertEquals(Arrays.asList(0, 1, 2), types);
        // The code gives the description a match-constraint height under the actions.
        assertTrue(detail.descriptionText.isShown() && detail.descriptionText.getHeight() > 0);
        // Stacked below it, the cast line ends on the screen.
        Rect castLine = new Rect();
        assertTrue(detail.castText.getGlobalVisibleRect(castLine) && castLine.height() == detail.castText.getHeight());
        // D-pad down from play enters the sections; the episodes section shows season 1 of the first
        // server, three episodes.
        TestSupport.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        // The down key starts a MotionLayout transition that takes animation time to reach its end
        // state, so the sections are read only after it does.
        TestSupport.idleUntil(() -> detail.motionLayout.getCurrentState() == R.id.end_state, 5_000);
        // Position 0 of the section list is the episode section, following the type order checked
        // above.
        MovieDetailViewHolder episodes = (MovieDetailViewHolder) detail.sectionList.findViewHolderForAdapterPosition(0);
        assertEquals("Phần 1", episodes.seasonButton.getText().toString());
        List<String> cards = new ArrayList<>();
        // The episode row's adapter items are read rather than its views, so cards that are not
        // yet laid out still count.
        for (Object e : ((MovieSectionAdapter) episodes.episodeRow.getAdapter()).items) cards.add(((Episode) e).getName());
        assertEquals(Arrays.asList("Tập 1", "Tập 2", "Tập 3"), cards);
        List<String> cast = new ArrayList<>();
        for (Object c : detail.casts) cast.add(((Cast) c).getName());
        assertTrue(cast.toString(), cast.contains("Nguyễn Minh Khôi"));
        assertTrue(detail.castText.getText().toString().startsWith("Diễn viên: "));
        // The extras are the stand-in's recommendations: films of the same genres, not this one.
        List<String> extras = new ArrayList<>();
        for (Object m : detail.extras) extras.add(((Movie) m).getSlug());
        // The list must contain a film of the same genres and must not contain the film itself.
        assertTrue(extras.toString(), extras.contains("ky-si-anh-trang") && !extras.contains("thanh-kiem-truyen-ky"));
    }

    @Test
    public void filmShowsTheDirectorsCastAndStudioOfItsRelations() {
        // The relations are bound onto the loaded film, so the stand-in answers them after it.
        java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(1);
        TestSupport.backend().relationsGate = gate;
        MainActivity activity = TestSupport.launchMain().get();
        MovieDetailFragment detail = openDetail(activity, "dem-trang-sai-gon");
        awaitLoaded(detail);
        gate.countDown();
        // Cleared so that later tests sharing this BackendStub are not held back.
        TestSupport.backend().relationsGate = null;
        // Only the relations parse (?catalog=1) names the studio; the detail shows it in the cast-names row.
        TestSupport.idleUntil(() -> "Sông Sài Gòn Studio".contentEquals(detail.castNamesText.getText()), 10_000);

        List<String> directors = new ArrayList<>();
        for (Cast c : detail.movie.getDirectors()) directors.add(c.getName());
        assertEquals(Arrays.asList("Hoàng Gia Bảo"), directors);
        List<String> cast = new ArrayList<>();
        for (Object c : detail.casts) cast.add(((Cast) c).getName());
        // Lists compare in order, so the cast must keep the relations' order as well as their
        // names.
        assertEquals(Arrays.asList("Trần Văn An", "Lê Thu Hà"), cast);
        assertEquals("Diễn viên: Trần Văn An, Lê Thu Hà", detail.castText.getText().toString());
    }

    @Test
    public void playStartsThePlayerWithTheChosenEpisode() {
        TestSupport.backend();
        MainActivity activity = TestSupport.launchMain().get();
        MovieDetailFragment detail = openDetail(activity, "mua-he-hoc-duong");
        awaitLoaded(detail);

        // The play button has focus at load, which is why the center key below presses it.
        assertTrue(detail.playButton.hasFocus());
        TestSupport.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);

        // Robolectric records started activities instead of launching them; getNextStartedActivity
        // returns the oldest one recorded.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        // The player gets its data as the EXTRA_PLAYER parcelable: the first episode of season 1
        // on the first server, with every server listed in order.
        PlayerData data = started.getParcelableExtra("EXTRA_PLAYER");
        assertEquals("mua-he-hoc-duong", data.getMovieSlug());
        assertEquals("Tập 1", data.getEpisodeName());
        assertEquals(Integer.valueOf(1), data.getSeasonNumber());
        assertEquals("Vietsub #1", data.getServerName());
        assertEquals(Arrays.asList("Vietsub #1", "Vietsub #2"), data.getServerList());
    }

    @Test
    public void likeBookmarksTheFilmForTheUser() {
        TestSupport.backend();
        // The signed-in user is the one whose bookmarks are read from BackendStub below.
        TestSupport.signIn(org.robolectric.RuntimeEnvironment.getApplication(), "7100002");
        MainActivity activity = TestSupport.launchMain().get();
        MovieDetailFragment detail = openDetail(activity, "dem-trang-sai-gon");
        awaitLoaded(detail);

        // performClick bypasses focus. The label change shows that the server round trip finished.
        detail.favoriteButton.performClick();
        TestSupport.idleUntil(() -> "Đã thích".contentEquals(detail.favoriteButton.getText()), 10_000);
        // bookmarksOf reads BackendStub's own state, not the app's.
        assertEquals(Arrays.asList("dem-trang-sai-gon"), TestSupport.backend().bookmarksOf("7100002"));
        assertEquals("Đã thêm vào danh sách yêu thích", ShadowToast.getTextOfLatestToast());
        // The film's bookmark status is asked for under its id, as a path segment of its own.
        assertTrue(TestSupport.backend().requests().contains("GET /api/index.php/v2/library/bookmarks/f1001"));

        // A second press takes it out again.
        detail.favoriteButton.performClick();
        // The button toggles: a second click removes the bookmark, and both the label and the
        // toast switch back.
        TestSupport.idleUntil(() -> "Thích".contentEquals(detail.favoriteButton.getText()), 10_000);
        assertTrue(TestSupport.backend().bookmarksOf("7100002").isEmpty());
        assertEquals("Đã xóa khỏi danh sách yêu thích", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherSeasonListsItsEpisodesAndPlaysFromThem() {
        TestSupport.backend();
        MainActivity activity = TestSupport.launchMain().get();
        MovieDetailFragment detail = openDetail(activity, "thanh-kiem-truyen-ky");
        awaitLoaded(detail);
        // Same entry as in the first test: down enters the sections, and once the transition ends
        // the season button holds focus.
        TestSupport.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        TestSupport.idleUntil(() -> detail.motionLayout.getCurrentState() == R.id.end_state, 5_000);
        MovieDetailViewHolder episodes = (MovieDetailViewHolder) detail.sectionList.findViewHolderForAdapterPosition(0);

        // The season button opens the picker; its second entry is season 2.
        assertTrue(episodes.seasonButton.hasFocus());
        // The center key opens the season picker in similarList and moves focus into it.
        TestSupport.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, detail.similarList.getVisibility());
        assertTrue(detail.similarList.hasFocus());
        // Down moves to the second entry and center picks it, which sets selectedSeason to 2 and
        // hides the picker.
        TestSupport.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        TestSupport.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);

        assertEquals(2, detail.selectedSeason);
        assertEquals(View.GONE, detail.similarList.getVisibility());
        // Play now uses the selected season, starting from its first episode.
        detail.playButton.performClick();
        PlayerData data = shadowOf(activity).getNextStartedActivity().getParcelableExtra("EXTRA_PLAYER");
        assertEquals(Integer.valueOf(2), data.getSeasonNumber());
        assertEquals("Tập 1", data.getEpisodeName());
    }

    @Test
    public void anUnknownSlugShowsTheErrorAndBindsNothing() {
        TestSupport.backend();
        MainActivity activity = TestSupport.launchMain().get();
        MovieDetailFragment detail = openDetail(activity, "khong-co-phim-nay");
        // The wait ends on any toast, so its text is checked afterwards.
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10_000);

        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Lỗi tải chi tiết: "));
        // Nothing was bound and the screen stays open, unlike the missing-slug case below, which
        // returns to the start destination.
        assertNull(detail.movie);
        assertTrue(detail == TestSupport.shownFragment(activity));
    }

    @Test
    public void withoutASlugTheScreenCloses() {
        TestSupport.backend();
        MainActivity activity = TestSupport.launchMain().get();
        NavController nav = TestSupport.navController(activity);
        // An empty bundle carries no slug, so the detail screen closes and the current destination
        // falls back to the splash screen.
        nav.navigate(R.id.nav_movie_detail, new Bundle());
        TestSupport.idle();

        assertEquals(R.id.nav_splash, nav.getCurrentDestination().getId());
    }
}
