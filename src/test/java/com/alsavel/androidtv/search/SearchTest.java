/*
 * Drives the search screen's on-screen keyboard with D-pad key presses, then checks the typed
 * query, the delayed searches the backend records, the film and people results, and voice input
 * through Robolectric's SpeechRecognizer shadow. openSearch launches the main activity, navigates
 * to search and stores the activity in a field that press sends keys to, so it must run first in
 * each test. Searches are counted from the backend's request log, and the clear test compares that
 * count before and after.
 */
package com.alsavel.androidtv.search;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

import androidx.navigation.NavController;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.TestSupport;
import com.alsavel.androidtv.model.Cast;
import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.view.activity.MainActivity;
import com.alsavel.androidtv.view.fragment.SearchFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

/** Job 6: the search screen's keyboard, debounced search, results and voice input. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SearchTest {
    /**
     * Set by openSearch and used by press; null until then.
     */
    private MainActivity activity;

    @Test
    public void typedQueryListsMatchingFilmsAndPeopleAndAFilmOpensItsDetail() {
        SearchFragment search = openSearch();
        // The keys are a 6-column grid from "a": t is row 3 column 1, a row 0, m row 2.
        press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER,
                KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_CENTER,
                KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        // Focus starts on "a" at row 0 column 0: three downs reach index 18 "s", right gives index
        // 19 "t"; three ups and a left return to "a"; two downs reach index 12 "m", so the text
        // reads "tam".
        assertEquals("tam", search.queryText.getText().toString());

        // Films and people load separately and asynchronously, so both flags must be set before
        // either list is read.
        TestSupport.idleUntil(() -> search.moviesLoaded && search.peopleLoaded, 10000);
        // Films directed by Bùi Thanh Tâm, most viewed first, and the person herself.
        assertEquals(Arrays.asList("ky-si-anh-trang", "thanh-kiem-truyen-ky", "buc-thu-tu-sao-hoa"),
                slugs(search.movieResults));
        // peopleResults is cast through List<?> to reach its first element as a Cast.
        assertEquals("Bùi Thanh Tâm", ((Cast) ((List<?>) search.peopleResults).get(0)).getName());
        assertTrue(search.primaryRecycler.isShown());
        // Idling lets the results list bind its rows, so position 0 has a view holder to click.
        TestSupport.idle();

        search.primaryRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.idle();
        NavController nav = TestSupport.navController(activity);
        assertEquals(R.id.nav_movie_detail, nav.getCurrentDestination().getId());
        // This detail receives the whole film as a Parcelable "movie" argument, unlike the
        // bookmarks path that passes a slug.
        Movie opened = nav.getCurrentBackStackEntry().getArguments().getParcelable("movie");
        assertEquals("ky-si-anh-trang", opened.getSlug());
    }

    @Test
    public void keyboardModesTypeUpperCaseAndSymbolsAndClearDropsThePendingSearch() {
        SearchFragment search = openSearch();
        // Up to the mode tabs, the second (upper case), back down to the first key.
        press(KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        // query holds the same text as queryText; "A" shows the second tab switched the keys to
        // upper case.
        assertEquals("A", search.query);
        // The third tab (symbols).
        press(KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_DOWN,
                KEYCODE_DPAD_CENTER);
        assertEquals("A!", search.queryText.getText().toString());

        // Taken after the last key press, so any search that key scheduled would raise the count
        // above this value.
        int searchesBefore = searches();
        search.clearButton.performClick();
        assertEquals("", search.queryText.getText().toString());
        // The search the last key scheduled never goes out.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(searchesBefore, searches());
        // With the query cleared, the results list is hidden.
        assertFalse(search.primaryRecycler.isShown());
    }

    @Test
    public void voiceInputAsksForTheMicrophoneAndARecognitionResultSearches() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName recognizer = new ComponentName("com.example.voice", "com.example.voice.Recognizer");
        // Registering a service whose filter matches the RecognitionService interface makes a
        // speech recognizer available to the app.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        // The microphone permission starts out denied, so the first mic click must ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        SearchFragment search = openSearch();

        // Refused: no recognizer starts.
        search.micButton.performClick();
        // The test answers the recorded request itself, passing its request code and permissions
        // back with a single DENIED result.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        TestSupport.idle();
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals("Cần quyền micro để tìm kiếm giọng nói", ShadowToast.getTextOfLatestToast());

        // With the permission already granted, the second click starts listening without another
        // request to answer.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        search.micButton.performClick();
        TestSupport.idle();
        assertTrue(search.listening);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("tam")));
        // Delivers one recognition candidate, "tam"; the fragment stops listening and types it as
        // the query, the same query that yields three films in the first test.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertFalse(search.listening);
        assertEquals("tam", search.queryText.getText().toString());
        TestSupport.idleUntil(() -> search.moviesLoaded && search.peopleLoaded, 10000);
        assertEquals(3, search.movieResults.size());
    }

    /**
     * The backend is reached before launch; the fragment is read only after idling so the
     * navigation has completed.
     */
    private SearchFragment openSearch() {
        TestSupport.backend();
        activity = TestSupport.launchMain().get();
        TestSupport.navController(activity).navigate(R.id.nav_search);
        TestSupport.idle();
        return (SearchFragment) TestSupport.shownFragment(activity);
    }

    private void press(int... keys) {
        // Keys go one at a time through TestSupport.press on the stored activity.
        for (int key : keys) {
            TestSupport.press(activity, key);
        }
    }

    /**
     * Counts every "/search?" request in the backend's log since it started, not only the current
     * test's, so callers compare before and after.
     */
    private static int searches() {
        int count = 0;
        for (String request : TestSupport.backend().requests()) {
            if (request.contains("/search?")) count++;
        }
        return count;
    }

    private static List<String> slugs(List<Movie> movies) {
        List<String> slugs = new ArrayList<>();
        for (Movie movie : movies) {
            slugs.add(movie.getSlug());
        }
        return slugs;
    }
}
