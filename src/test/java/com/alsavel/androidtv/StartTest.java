/*
 * Checks two start-up facts: RoApp.onCreate throws SecurityException on this build, and
 * MainActivity's navigation graph starts at the splash destination.
 */
package com.alsavel.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.alsavel.androidtv.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void integrityGateRefusesAnUnsignedBuild() {
        RoApp app = new RoApp();
        // attachBaseContext is protected, so it is called reflectively to give the bare RoApp a
        // base context before onCreate, as the framework would.
        ReflectionHelpers.callInstanceMethod(app, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        assertThrows(SecurityException.class, app::onCreate);
    }

    @Test
    public void mainActivityHostsTheNavGraphAndStartsOnSplash() {
        // Points the API base property at BackendStub before launch, so the activity's start-up
        // requests reach it.
        TestSupport.backend();
        MainActivity activity = TestSupport.launchMain().get();
        assertEquals(R.id.nav_splash, TestSupport.navController(activity).getGraph().getStartDestinationId());
    }
}
