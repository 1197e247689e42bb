/*
 * Checks MainActivity's handling of ACTION_VIEW intents. A link with the expected host and a
 * two-segment movie path opens MovieDetailFragment for its slug. Another host, or a single path
 * segment, leaves some other screen shown. launchWith builds the activity with the intent
 * directly, skipping launchMain's focus setup, and returns the nav host's shown fragment after
 * idling.
 */
package com.alsavel.androidtv.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.alsavel.androidtv.TestSupport;
import com.alsavel.androidtv.view.activity.MainActivity;
import com.alsavel.androidtv.view.fragment.MovieDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class DeepLinkTest {

    private static Fragment launchWith(String uri) {
        TestSupport.backend();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // The intent is given at creation, so getIntent() returns it from the first lifecycle
        // call, as on a cold start.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestSupport.idle();
        return TestSupport.shownFragment(activity);
    }

    @Test
    public void aMovieLinkOpensTheFilmsDetail() {
        Fragment shown = launchWith("content://media.example/movie/ky-si-anh-trang");
        assertEquals("ky-si-anh-trang", ((MovieDetailFragment) shown).slug);
    }

    @Test
    public void aLinkWithAnotherHostOrOneSegmentIsIgnored() {
        // Both launches run in one test, and each builds a new activity.
        assertFalse(launchWith("content://other.example/movie/ky-si-anh-trang") instanceof MovieDetailFragment);
        assertFalse(launchWith("content://media.example/ky-si-anh-trang") instanceof MovieDetailFragment);
    }
}
