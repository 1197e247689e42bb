/*
 * Exercises the login screen's two pairing paths, the QR code and a typed code, against the
 * BackendStub. The @Before step opens login from a fresh install's splash and waits until the QR
 * bitmap is shown and the view model has stopped loading. Each test then acts against that state.
 * The backend approves a pairing, accepts an issued code or rejects a wrong one, and the
 * assertions read the auth preferences and the NavController.
 */
package com.alsavel.androidtv.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.NavController;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.TestSupport;
import com.alsavel.androidtv.view.dialog.LoginSuccessfulDialog;
import com.alsavel.androidtv.view.fragment.LoginFragment;
import com.alsavel.androidtv.view.activity.MainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.backend.BackendStub;

/** Job 3: TV pairing by QR code, and by a typed code, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class LoginPairingTest {
    /**
     * These are the same preferences the app writes its session to, so they show what a login
     * stored.
     */
    private final SharedPreferences auth = RuntimeEnvironment.getApplication().getSharedPreferences("auth", 0);
    private BackendStub backend;
    private MainActivity activity;
    private NavController nav;

    /** A new install: the splash shows the login button, which opens the login screen. */
    @Before
    public void openLogin() {
        backend = TestSupport.backend();
        activity = TestSupport.launchMain().get();
        nav = TestSupport.navController(activity);
        // The logo view acts as the login button, and it is only shown once the splash has
        // finished checking the session.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.logoView).isShown(), 10000);
        activity.findViewById(R.id.logoView).performClick();
        TestSupport.idle();
        assertEquals(R.id.nav_login, nav.getCurrentDestination().getId());
        // A code typed while the pairing request is still loading is ignored, as a user sees.
        ImageView qr = activity.findViewById(R.id.qr_image);
        TestSupport.idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable, 10000);
        // loadingState may still be null, and !Boolean.TRUE.equals treats null as not loading.
        TestSupport.idleUntil(() -> !Boolean.TRUE.equals(loginState()), 10000);
    }

    private Object loginState() {
        return ((LoginFragment) TestSupport.shownFragment(activity)).viewModel.loadingState.getValue();
    }

    @Test
    public void theQrIsShownCountsDownAndTheApprovedPairingSignsIn() {
        ImageView qr = activity.findViewById(R.id.qr_image);
        TextView countdown = activity.findViewById(R.id.text_title);
        TestSupport.idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable, 10000);
        String before = countdown.getText().toString();
        // The pattern wants between 01:00 and 02:59 left, which allows for the seconds already
        // spent loading the code.
        assertTrue(before, before.matches(".*Còn 0[12]:\\d\\d"));
        // Advancing the main looper by 2 s has to tick the countdown at least once, so its text
        // changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(before, countdown.getText().toString());

        // Approves the most recently issued pairing code for user 7100002, and the app's polling
        // of the pairing then receives the session.
        assertTrue(backend.approvePairing(backend.latestPairingCode(), "7100002"));
        TestSupport.idleUntil(() -> nav.getCurrentDestination().getId() != R.id.nav_login, 15000);
        assertEquals(backend.tokenOf("7100002"), auth.getString("access_token", null));
        assertEquals("Trần Quốc Bảo", auth.getString("user_name", null));
        assertTrue(auth.getBoolean("device_verified", false));

        // The success dialog shows the user and goes on home.
        assertEquals(R.id.nav_login_success, nav.getCurrentDestination().getId());
        // The dialog is a child of the nav host fragment, so it is searched in that fragment's
        // child fragment manager and not in the activity's own.
        LoginSuccessfulDialog dialog = (LoginSuccessfulDialog) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LoginSuccessfulDialog).findFirst().get();
        assertEquals("Trần Quốc Bảo", dialog.nameView.getText().toString());
        dialog.button.performClick();
        TestSupport.idle();
        assertEquals(R.id.nav_home, nav.getCurrentDestination().getId());
    }

    @Test
    public void aTypedCodeIsActivated() {
        ((EditText) activity.findViewById(R.id.edit_code)).setText(backend.issueActivationCode("7100001").toLowerCase());
        activity.findViewById(R.id.btn_submit).performClick();
        TestSupport.idleUntil(() -> nav.getCurrentDestination().getId() != R.id.nav_login, 10000);
        assertEquals(backend.tokenOf("7100001"), auth.getString("access_token", null));
    }

    @Test
    public void anEmptyOrWrongCodeShowsTheErrorAndStays() {
        TextView message = activity.findViewById(R.id.tv_message);
        activity.findViewById(R.id.btn_submit).performClick();
        // The empty-code message is asserted with no idle, so it has to be set synchronously
        // during the click.
        assertEquals("Vui lòng nhập mã xác minh.", message.getText().toString());

        ((EditText) activity.findViewById(R.id.edit_code)).setText("WRONG1");
        activity.findViewById(R.id.btn_submit).performClick();
        // The wrong-code message comes after the backend call, so the test polls for it.
        TestSupport.idleUntil(() -> message.getText().toString().equals("Mã xác minh không đúng."), 10000);
        assertEquals(R.id.nav_login, nav.getCurrentDestination().getId());
        assertTrue(!auth.contains("access_token"));
    }
}
