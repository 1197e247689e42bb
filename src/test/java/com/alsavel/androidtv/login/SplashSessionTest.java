/*
 * Tests the splash screen's session check against the verify endpoint. Each test seeds the auth
 * preferences before MainActivity launches, then waits for home or for the login button. It then
 * asserts what the splash kept, saved or removed.
 */
package com.alsavel.androidtv.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

import androidx.navigation.NavController;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.TestSupport;
import com.alsavel.androidtv.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 2: the splash screen checks the saved session against /verify/status. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SplashSessionTest {
    private final SharedPreferences auth = RuntimeEnvironment.getApplication().getSharedPreferences("auth", 0);

    @Test
    public void aKnownTokenGoesHomeAndSavesTheUser() {
        // Seeds a token the backend knows for user 7100001.
        auth.edit().putString("access_token", TestSupport.backend().tokenOf("7100001")).commit();
        MainActivity activity = TestSupport.launchMain().get();
        NavController nav = TestSupport.navController(activity);
        TestSupport.idleUntil(() -> nav.getCurrentDestination().getId() == R.id.nav_home, 10000);
        // The splash writes the user's id and name from the verify response.
        assertEquals("7100001", auth.getString("user_id", null));
        assertEquals("Nguyễn Minh Anh", auth.getString("user_name", null));
    }

    @Test
    public void aRefusedTokenIsDroppedAndTheLoginButtonOpensLogin() {
        TestSupport.backend();
        // An unknown token together with a stale user name checks that both are removed.
        auth.edit().putString("access_token", "tok-revoked").putString("user_name", "Old").commit();
        MainActivity activity = TestSupport.launchMain().get();
        View login = activity.findViewById(R.id.logoView);
        TestSupport.idleUntil(() -> login.isShown(), 10000);
        assertFalse(auth.contains("access_token"));
        assertFalse(auth.contains("user_name"));
        // Down moves focus onto the login button, and center then activates it.
        TestSupport.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        TestSupport.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(R.id.nav_login, TestSupport.navController(activity).getCurrentDestination().getId());
    }

    @Test
    public void aVerifiedDeviceTheServerNoLongerKnowsStartsOver() {
        TestSupport.backend();
        // Only the verified flag is set, with no token, and the flag must be removed once the
        // splash finishes.
        auth.edit().putBoolean("device_verified", true).commit();
        MainActivity activity = TestSupport.launchMain().get();
        View login = activity.findViewById(R.id.logoView);
        TestSupport.idleUntil(() -> login.isShown(), 10000);
        assertFalse(auth.contains("device_verified"));
    }
}
