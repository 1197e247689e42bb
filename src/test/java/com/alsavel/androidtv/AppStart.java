/*
 * Drives the whole app under Robolectric on a TV-sized screen for 20 seconds of wall time and
 * saves a PNG of each navigation destination it reaches. start() starts BackendStub, registers the
 * MP3 decoder, launches MainActivity and records every destination change from the NavController
 * in a list. The polling loop alternates short settles of the main looper with draining that list.
 * Before each screenshot it waits 1.5 seconds so the screen can load its data.
 */
package com.alsavel.androidtv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.alsavel.androidtv.view.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start under Robolectric (the host here): `mvn -q test -Dtest=AppStart`. It starts the backend
 * stand-in, begins behind RoApp's gate (AfterGateApp), launches MainActivity on a TV screen as the
 * launcher does, lets each screen settle and writes a PNG of every screen it reaches to target/screens/.
 * Not a test: Surefire's default includes leave it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        TestSupport.backend();
        TestSupport.installDecoders();
        List<NavDestination> reached = new ArrayList<>();
        MainActivity activity = TestSupport.launchMain().get();
        NavController nav = TestSupport.navController(activity);
        // NavController calls a newly added listener at once with the current destination, so the
        // start screen becomes the first entry of reached without any navigation.
        nav.addOnDestinationChangedListener((controller, destination, args) -> reached.add(destination));
        int shown = 0;
        boolean pressed = false;
        // The loop always runs to this deadline, so navigations that happen late in the run are
        // also captured.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // A new install stops at the splash's sign-in button: press it as the user does.
            if (!pressed && shown > 0 && activity.findViewById(R.id.logoView) != null
                    && activity.findViewById(R.id.logoView).isShown()) {
                // shown > 0 waits until the first screen has been saved, and pressed makes the
                // down-then-center pair happen at most once per run.
                pressed = true;
                TestSupport.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
                TestSupport.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
            }
            settle(100);
            // shown is both the count of saved screens and the index of the next unsaved
            // destination, so the inner loop catches up when several navigations arrived during
            // one settle.
            while (shown < reached.size()) {
                settle(1500);
                NavDestination destination = reached.get(shown++);
                // The greedy pattern drops everything up to the last dot or slash; for example, a
                // display name ending in "id/nav_splash" becomes "nav_splash".
                String name = destination.getDisplayName().replaceAll(".*[./]", "");
                System.out.println("AppStart: screen " + shown + ": " + name + " ("
                        + TestSupport.shownFragment(activity).getClass().getName() + ") -> "
                        + TestSupport.screenshot(activity, shown + "-" + name));
            }
        }
    }

    /** Lets the app run for a while: the main looper's clock moves on with the wall clock. */
    private static void settle(long millis) throws InterruptedException {
        // Works in steps of 50 ms. The real sleep lets network and playback threads progress,
        // while idleFor advances the paused main looper by the same time. For example, 1500 ms is
        // 30 rounds, and a value that is not a multiple of 50 is rounded up to the next step.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
