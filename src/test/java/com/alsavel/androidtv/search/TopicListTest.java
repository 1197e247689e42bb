/*
 * Opens film list screens from the genres dialog, the more menu and a direct navigation with topic
 * arguments, then checks the shown slugs, the title, paging, filter tabs and the empty state.
 * openDialog launches the main activity and returns the topmost child of the nav host after
 * navigating to a dialog destination; awaitList then waits for the list destination and its items.
 * lastRequest picks the latest "/movies/filter?" request from the backend's log, which is the
 * evidence for page numbers, category and type.
 */
package com.alsavel.androidtv.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.TestSupport;
import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.view.activity.MainActivity;
import com.alsavel.androidtv.view.dialog.GenresFragment;
import com.alsavel.androidtv.view.dialog.MenuMoreFragment;
import com.alsavel.androidtv.view.fragment.FilterPanel;
import com.alsavel.androidtv.view.fragment.TopicFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the lists by genre and language, their grid, paging and filter tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TopicListTest {
    /**
     * Set by openDialog or directly in a test; awaitList reads it to find the nav controller.
     */
    private MainActivity activity;

    @Test
    public void aGenreOpensItsListWhichPagesAtTheEndAndAFilterTabRefetchesPageOne() {
        // The dialog is the last child added to the nav host, which is what openDialog returns.
        GenresFragment genres = (GenresFragment) openDialog(R.id.nav_genres);
        // Genres arrive asynchronously, so the first row may not exist right after opening.
        TestSupport.idleUntil(() -> genres.recyclerView.findViewHolderForAdapterPosition(0) != null, 10000);
        // The first genre of /movies/filter-options: Hành Động.
        genres.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The genre list is built on nav_movie_list, while the language entry leads to
        // secondLevelListFragment; both are TopicFragment screens.
        TopicFragment topic = awaitList(R.id.nav_movie_list);
        assertEquals(Arrays.asList("dem-trang-sai-gon", "thanh-kiem-truyen-ky", "ky-si-anh-trang"), slugs(topic));
        assertEquals("Hành Động", topic.titleLabel.getText().toString());

        // Within the last 7 cards, the next page is asked for while the list reports more pages;
        // a next page that fails (no server) is asked for again at the next move.
        topic.totalPages = 2;
        // Port 1 on the local host refuses connections, so the next page request fails and shows
        // an error toast that begins "Lỗi: ".
        System.setProperty("alsavel.api.base", "http://127.0.0.1:1");
        // With three films, position 1 already lies within the last 7 cards, so moving there asks
        // for page 2.
        topic.primaryList.setSelectedPosition(1);
        // String.valueOf turns a missing toast into the text "null", so the check does not throw
        // before any toast appears.
        TestSupport.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Lỗi: "), 10000);
        // The failed request leaves page at 1 and the list still visible, so the next move can
        // retry.
        assertEquals(1, topic.page);
        assertTrue(topic.primaryList.isShown());
        TestSupport.backend();
        // After backend() is called again, moving to position 2 retries page 2, which must carry
        // the chosen genre's category.
        topic.primaryList.setSelectedPosition(2);
        TestSupport.idleUntil(() -> lastRequest().contains("page=2"), 10000);
        assertTrue(lastRequest().contains("category=hanh-dong"));

        // Loại phim -> Phim bộ.
        FilterPanel types = (FilterPanel) topic.filterList.findViewHolderForAdapterPosition(0);
        // The second tab of the first filter panel; changing a filter goes back to page 1 and
        // refetches with type=series, leaving one series in the list.
        types.tabList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.filter_tab).performClick();
        TestSupport.idleUntil(() -> slugs(topic).equals(Arrays.asList("thanh-kiem-truyen-ky")), 10000);
        // The request text is the failure message, so a mismatch shows which request was sent.
        assertTrue(lastRequest(), lastRequest().contains("page=1") && lastRequest().contains("type=series"));
    }

    @Test
    public void aLanguageFromTheMenuOpensItsList() {
        MenuMoreFragment menu = (MenuMoreFragment) openDialog(R.id.nav_menu);
        menu.requireView().findViewById(R.id.btnTieng).performClick();
        // The menu's language entry shows its own title and only the films in that language.
        TopicFragment topic = awaitList(R.id.secondLevelListFragment);
        assertEquals("Lồng tiếng", topic.titleLabel.getText().toString());
        assertEquals(Arrays.asList("buc-thu-tu-sao-hoa", "ky-si-anh-trang"), slugs(topic));
    }

    @Test
    public void aTopicWithoutFilmsShowsItsEmptyLabel() {
        TestSupport.backend();
        activity = TestSupport.launchMain().get();
        Bundle args = new Bundle();
        // The arguments name a topic by slug, and the list request must carry topic=marvel.
        args.putString("type", "topic");
        args.putString("slug", "marvel");
        TestSupport.navController(activity).navigate(R.id.nav_movie_list, args);
        TestSupport.idle();
        TopicFragment topic = (TopicFragment) TestSupport.shownFragment(activity);
        // The fallback topic Marvel has no film in the stand-in; a frame later the label still shows.
        TestSupport.idleUntil(() -> lastRequest().contains("topic=marvel") && !topic.loading, 10000);
        // Advancing the main looper one more second checks that the empty label is still shown
        // after later frames, not just at the moment loading ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(topic.emptyLabel.isShown());
        assertEquals(View.GONE, topic.primaryList.getVisibility());
    }

    private Fragment openDialog(int destination) {
        TestSupport.backend();
        activity = TestSupport.launchMain().get();
        TestSupport.navController(activity).navigate(destination);
        TestSupport.idle();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        List<Fragment> shown = host.getChildFragmentManager().getFragments();
        // Takes the last of the nav host's children, which after navigating to a dialog
        // destination is that dialog.
        return shown.get(shown.size() - 1);
    }

    private TopicFragment awaitList(int destination) {
        NavController nav = TestSupport.navController(activity);
        // Two separate 10 s waits: first the navigation, then items loaded and the list shown,
        // since the fragment only exists after the first.
        TestSupport.idleUntil(() -> nav.getCurrentDestination().getId() == destination, 10000);
        TopicFragment topic = (TopicFragment) TestSupport.shownFragment(activity);
        TestSupport.idleUntil(() -> !topic.shelfItems.isEmpty() && topic.primaryList.isShown(), 10000);
        return topic;
    }

    /** The last list request (images load from the stand-in too). */
    private static String lastRequest() {
        // Keeps overwriting with each match, so the result is the latest list request in the log's
        // order, and images or other requests are skipped.
        String last = "";
        for (String request : TestSupport.backend().requests()) {
            if (request.contains("/movies/filter?")) last = request;
        }
        return last;
    }

    private static List<String> slugs(TopicFragment topic) {
        List<String> slugs = new ArrayList<>();
        // Keeps the list's order, so callers compare slugs in display order.
        for (Object movie : topic.shelfItems) {
            slugs.add(((Movie) movie).getSlug());
        }
        return slugs;
    }
}
