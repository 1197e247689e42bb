/*
 * Checks the profile menu reached from the home avatar: the favourites list, the account tab and
 * logout. openProfileMenu signs a user in, launches the main activity and navigates to the profile
 * destination; profileMenu finds the menu among the nav host's children, and click presses one of
 * its buttons and lets the looper settle. ManageProfileFragment shows each tab as the child in its
 * content_container, which child reads, so the favourites and account checks go through it.
 */
package com.alsavel.androidtv.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.TestSupport;
import com.alsavel.androidtv.api.AuthApiService;
import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.view.activity.MainActivity;
import com.alsavel.androidtv.view.fragment.BookmarksFragment;
import com.alsavel.androidtv.view.fragment.HomeFragment;
import com.alsavel.androidtv.view.fragment.ManageProfileFragment;
import com.alsavel.androidtv.view.fragment.ProfileFragment;
import com.alsavel.androidtv.view.fragment.ProfileFragment2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs 11: the profile menu from home, the favourites and account tabs, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ProfileTest {

    @Test
    public void favouritesListTheUsersBookmarksAndAFilmOpensItsDetail() {
        MainActivity activity = openProfileMenu("7100001");
        click(profileMenu(activity), R.id.btn_profile_favorite);
        NavController nav = TestSupport.navController(activity);
        // Both favourites and account land on the same manage destination; only the selected tab
        // differs.
        assertEquals(R.id.nav_manage_profile, nav.getCurrentDestination().getId());

        ManageProfileFragment manage = (ManageProfileFragment) TestSupport.shownFragment(activity);
        // The bookmarks child is created and filled asynchronously, so the wait covers both its
        // arrival and a non-empty list; a user with no bookmarks would time out after 10 s.
        TestSupport.idleUntil(() -> child(manage) instanceof BookmarksFragment
                && !((BookmarksFragment) child(manage)).movies.isEmpty(), 10000);
        BookmarksFragment bookmarks = (BookmarksFragment) child(manage);
        List<String> slugs = new ArrayList<>();
        for (Object movie : bookmarks.movies) slugs.add(((Movie) movie).getSlug());
        // Lists compare element by element, so the screen must keep the backend's order, not just
        // the same slugs.
        assertEquals(TestSupport.backend().bookmarksOf("7100001"), slugs);

        View list = bookmarks.requireView().findViewById(R.id.bookmarks_list);
        // Idling lets the RecyclerView lay out, so child 0 exists before it is clicked.
        TestSupport.idle();
        assertTrue(((androidx.recyclerview.widget.RecyclerView) list).getChildAt(0).performClick());
        TestSupport.idle();
        assertEquals(R.id.nav_movie_detail, nav.getCurrentDestination().getId());
        // The detail destination gets the film as a "slug" argument, here the first bookmark's.
        assertEquals(slugs.get(0), nav.getCurrentBackStackEntry().getArguments().getString("slug"));
    }

    @Test
    public void theAccountTabShowsTheUsersNameEmailAndDevice() {
        Context context = RuntimeEnvironment.getApplication();
        // Written with commit, which writes synchronously, before launch so the account tab can
        // read them when it is built.
        context.getSharedPreferences("auth", 0).edit().putString("user_name", "Nguyễn Minh Anh")
                .putString("user_email", "minhanh@example.org").commit();
        MainActivity activity = openProfileMenu("7100001");
        click(profileMenu(activity), R.id.btn_profile_account);

        ManageProfileFragment manage = (ManageProfileFragment) TestSupport.shownFragment(activity);
        assertTrue(manage.accountTab.isSelected());
        View account = ((ProfileFragment2) child(manage)).requireView();
        assertEquals("Nguyễn Minh Anh", text(account, R.id.profile_full_name));
        assertEquals("minhanh@example.org", text(account, R.id.profile_email));
        // The device line is the fixed prefix followed by whatever AuthApiService.getDeviceName
        // returns.
        assertEquals("Thiết bị: " + AuthApiService.getDeviceName(), text(account, R.id.profile_device));
    }

    @Test
    public void logoutUnlinksTheDeviceClearsTheSessionAndReturnsToLogin() {
        MainActivity activity = openProfileMenu("7100001");
        // The request count taken before the click limits the logout check to requests sent after
        // it.
        int before = TestSupport.backend().requests().size();
        click(profileMenu(activity), R.id.btn_profile_logout);

        NavController nav = TestSupport.navController(activity);
        TestSupport.idleUntil(() -> nav.getCurrentDestination().getId() == R.id.nav_login, 10000);
        List<String> requests = TestSupport.backend().requests();
        assertTrue(requests.subList(before, requests.size()).stream().anyMatch(r -> r.contains("/verify/logout")));
        // The whole "auth" preference file must be empty, including the name and email other tests
        // write there.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("auth", 0).getAll().isEmpty());
        // Nothing is left behind the login screen.
        assertEquals(null, nav.getPreviousBackStackEntry());
    }

    /**
     * Waits up to 20 s for home to show its avatar, since the first screen loads asynchronously
     * after sign-in.
     */
    private static MainActivity openProfileMenu(String userId) {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), userId);
        MainActivity activity = TestSupport.launchMain().get();
        TestSupport.idleUntil(() -> TestSupport.shownFragment(activity) instanceof HomeFragment
                && activity.findViewById(R.id.home_avatar) != null, 20000);
        assertTrue(activity.findViewById(R.id.home_avatar).performClick());
        TestSupport.idle();
        assertEquals(R.id.nav_profile, TestSupport.navController(activity).getCurrentDestination().getId());
        return activity;
    }

    /**
     * Scans the nav host's children rather than taking the shown fragment, and fails with an
     * AssertionError when no ProfileFragment is among them.
     */
    private static ProfileFragment profileMenu(MainActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) return (ProfileFragment) f;
        }
        throw new AssertionError("no profile menu");
    }

    /**
     * Returns null when the container is empty, so callers use instanceof or a cast that fails
     * loudly.
     */
    private static Fragment child(ManageProfileFragment manage) {
        return manage.getChildFragmentManager().findFragmentById(R.id.content_container);
    }

    private static void click(Fragment fragment, int id) {
        // performClick returns true only when a click listener ran, so a button without a handler
        // fails here; idling afterwards lets navigation and fragment transactions finish.
        assertTrue(fragment.requireView().findViewById(id).performClick());
        TestSupport.idle();
    }

    private static String text(View root, int id) {
        // Assumes the view is a TextView; any other view type throws ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
