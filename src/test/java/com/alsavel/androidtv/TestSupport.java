/*
 * Shared helpers for the Robolectric tests and AppStart. They start BackendStub and point the app
 * at it, redo the part of RoApp's start-up that runs after its gate, fake a validated network,
 * save a signed-in session, launch MainActivity with D-pad focus, reach the nav host and its shown
 * fragment, drive the main looper, send keys and take screenshots. Two static fields outlive
 * single tests: the BackendStub instance and a daemon thread that keeps background loopers awake.
 * Callers that make requests call backend() before the code under test builds its URLs, because
 * backend() sets the base-address property.
 */
package com.alsavel.androidtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.impl.WorkManagerImpl;

import com.alsavel.androidtv.api.DeviceSigningInterceptor;
import com.alsavel.androidtv.sync.WatchProgressSyncWorker;
import com.alsavel.androidtv.view.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.BackendStub;

/** Shared steps of the tests and of AppStart. */
public final class TestSupport {
    /**
     * Static, so one BackendStub serves every test that runs in the same Robolectric sandbox.
     */
    private static BackendStub backend;
    /**
     * Non-null once the waker thread is running, which keeps later afterGate calls from starting a
     * second one.
     */
    private static Thread looperWaker;

    private TestSupport() {
    }

    /** What RoApp.onCreate does after its gate that a run needs. */
    static void afterGate(Application app) {
        // DeviceSigningInterceptor reads these statics. The offset is restored from the
        // alsavel_clock preferences and is 0 when nothing was saved.
        DeviceSigningInterceptor.appContext = app.getApplicationContext();
        DeviceSigningInterceptor.serverOffsetSeconds = app.getSharedPreferences("alsavel_clock", 0)
                .getLong("server_offset_seconds", 0L);
        // Every test has a new Application while the sandbox keeps its statics: WorkManager's
        // instance of the last test is let go before it is initialised for this one.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        // The delegate is cleared as well, so initWorkManager below builds a fresh instance bound
        // to this Application.
        WorkManagerImpl.setDelegate(null);
        // Runs before WorkManager starts, so that work with a CONNECTED constraint finds a usable
        // network.
        online(app);
        WatchProgressSyncWorker.initWorkManager(app);
        if (looperWaker == null) {
            looperWaker = new Thread(TestSupport::wakeBackgroundLoopers, "looper-waker");
            // As a daemon thread it never keeps the JVM alive after the tests finish.
            looperWaker.setDaemon(true);
            looperWaker.start();
        }
    }

    /**
     * Robolectric can miss waking a background looper whose next message fell due while it was
     * going to sleep (ExoPlayer's playback and codec threads); the main thread then waits for it
     * for ever. A message at the front of each queue, now and then, makes it look again.
     */
    private static void wakeBackgroundLoopers() {
        while (true) {
            try {
                Thread.sleep(250);
                // Every 250 ms, each non-main looper whose thread is still alive gets an empty
                // message at the front of its queue. The main looper is skipped because the tests
                // drive it themselves.
                for (Looper looper : ShadowLooper.getAllLoopers()) {
                    if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                        new Handler(looper).postAtFrontOfQueue(() -> { });
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt is the only way out of this loop.
                return;
            } catch (RuntimeException e) {
                // A looper that quits meanwhile: the next round goes on.
            }
        }
    }

    /** The host's part: the TV's network is up and validated, as WorkManager's CONNECTED constraint asks. */
    private static void online(Application app) {
        // The fake capabilities (Ethernet transport, INTERNET and VALIDATED) are attached to
        // whatever network the shadow reports as active.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /**
     * The backend stand-in of this sandbox, started on first use; the app's setting points at it
     * (set again on each call, since every Robolectric sandbox has its own stand-in).
     */
    public static BackendStub backend() {
        // Starts lazily. An IOException from binding is rethrown as an unchecked
        // IllegalStateException, so callers need no throws clause.
        if (backend == null) {
            try {
                backend = BackendStub.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Set on every call, even when the server is already running, because tests that run their
        // own HttpServer point this property elsewhere.
        System.setProperty("alsavel.api.base", backend.baseUrl());
        return backend;
    }

    /** Saves a signed-in session of a stand-in user, as the login does. */
    public static void signIn(Context context, String userId) {
        // Uses commit(), which writes synchronously, so the session is in place before the caller
        // goes on. The token comes from backend(), which also starts the server if needed.
        context.getSharedPreferences("auth", 0).edit()
                .putString("access_token", backend().tokenOf(userId))
                .putString("user_id", userId)
                .putBoolean("device_verified", true)
                .commit();
    }

    /** Launches MainActivity as the launcher does, with D-pad focus, and lets it settle. */
    public static ActivityController<MainActivity> launchMain() {
        // Touch mode is left before the activity is created, so views take focus as they do under
        // a remote control.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        // Runs whatever the lifecycle posted to the main looper before the controller is handed
        // back.
        idle();
        return controller;
    }

    public static NavController navController(FragmentActivity activity) {
        return NavHostFragment.findNavController(currentNavHost(activity));
    }

    private static Fragment currentNavHost(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /** The fragment the nav host shows now. */
    public static Fragment shownFragment(FragmentActivity activity) {
        // The primary navigation fragment of the nav host's child manager is the fragment of the
        // current destination.
        return currentNavHost(activity).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public static void idle() {
        // idle() runs only tasks that are already due on the paused looper; delayed tasks need
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The TV's decoders: registers an MP3 decoder (the stand-in's streams are MP3 audio) with
     * Robolectric's MediaCodec shadows, passing the samples on, so that media3 can play them.
     */
    public static void installDecoders() {
        android.media.MediaFormat format = new android.media.MediaFormat();
        format.setString(android.media.MediaFormat.KEY_MIME, "audio/mpeg");
        // Adds a non-encoder codec entry for audio/mpeg to the codec list, so that decoder
        // selection finds one.
        org.robolectric.shadows.ShadowMediaCodecList.addCodec(org.robolectric.shadows.MediaCodecInfoBuilder.newBuilder()
                .setName("test.mp3.decoder").setIsEncoder(false)
                .setCapabilities(org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(false).build())
                .build());
        // The decoder uses 64 KiB input and output buffers, and its transform copies each input
        // buffer straight to the output.
        org.robolectric.shadows.ShadowMediaCodec.addDecoder("test.mp3.decoder",
                new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
    }

    /** Runs the main looper until the condition holds (work posted from other threads included). */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        // Pending work runs first, so a condition that is already true after idling returns
        // without sleeping.
        long end = System.currentTimeMillis() + timeoutMs;
        idle();
        while (!condition.getAsBoolean()) {
            // The deadline is checked only between rounds, so a timeout fails within one 10 ms
            // round after it.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the condition");
            }
            // The real sleep lets background threads such as HTTP callbacks post their results.
            // idleFor then runs those results and anything else due in the next 10 ms of looper
            // time.
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
    }

    /** Presses a key through the window's input pipeline, as a remote control does. */
    public static void press(Activity activity, int keyCode) {
        // Sending the key through ViewRootImpl goes through the window's whole key dispatch and
        // focus search, not just one view.
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        long t = SystemClock.uptimeMillis();
        // Down and up carry the same timestamps, which makes a press with no hold. The looper is
        // idled afterwards so that clicks or navigation triggered by the key finish before the
        // method returns.
        root.dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, keyCode, 0));
        root.dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, keyCode, 0));
        idle();
    }

    /** Writes a PNG of the activity's window to target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; if the view is not yet laid out, a zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. mkdirs creates target/screens on first
        // use, and an existing file with the same name is overwritten.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
