/*
 * Drives the app's update flow from the settings screen under Robolectric. Each test seeds the
 * backend with a newest version, then openSettings fakes the installed version and reaches
 * settings through the home screen's upgrade entry, and checkVersion runs the check on the
 * fragment openSettings left on screen, so the two must be called in that order. In the
 * newer-version case the test follows the update dialog to its DownloadManager request, plays the
 * download service's part by writing the file and broadcasting completion, and expects an install
 * intent for the downloaded package.
 */
package com.alsavel.androidtv.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.TestSupport;
import com.alsavel.androidtv.view.activity.MainActivity;
import com.alsavel.androidtv.view.fragment.AppVersionFragment;
import com.alsavel.androidtv.view.fragment.HomeFragment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import ui.player.UpdateDialogFragment;

/** Job 12: the version check in settings, the update dialog, its download and the installer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class AppUpdateTest {

    @Test
    public void aNewerVersionOpensTheUpdateDialogWhoseDownloadEndsInTheInstaller() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Newest code 20 is above the installed 15 passed to openSettings, so the check should
        // offer an update.
        TestSupport.backend().setNewestAppVersion(20, "2.0.0", false);
        MainActivity activity = openSettings(15);
        AppVersionFragment version = checkVersion(activity, 15);
        // The check reports the installed version code to the backend, so 15 must appear in the
        // request.
        assertTrue(TestSupport.backend().requests().stream().anyMatch(r -> r.contains("/app/availability?version_code=15")));
        // The secondary button is the update entry; the up-to-date test expects it INVISIBLE
        // instead.
        assertEquals(View.VISIBLE, version.secondaryButton.getVisibility());

        assertTrue(version.secondaryButton.performClick());
        TestSupport.idle();
        // The dialog is a child of the version fragment under the tag "update_dialog"; if it is
        // absent, the next line fails with a NullPointerException.
        UpdateDialogFragment dialog = (UpdateDialogFragment) version.getChildFragmentManager().findFragmentByTag("update_dialog");
        // Clicking update enqueues the download, and the dialog keeps its id in downloadId, which
        // both the request lookup and the completion broadcast below depend on.
        assertTrue(dialog.btnUpdate.performClick());
        TestSupport.idle();

        // The download service's part: fetch the enqueued file, then report it complete.
        DownloadManager.Request request = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(dialog.downloadId);
        ShadowDownloadManager.ShadowRequest download = shadowOf(request);
        assertTrue(download.getUri().toString().endsWith("/media/app/update-2.0.0.apk"));
        // The destination name is fixed, which is why the content URI asserted at the end ends in
        // the same file name.
        File apk = new File(download.getDestination().getPath());
        assertEquals("alsavel_update.apk", apk.getName());
        // The request URI points at the backend, so reading it over HTTP puts real bytes at the
        // destination, as the download service would.
        try (InputStream in = new URL(download.getUri().toString()).openStream()) {
            Files.write(apk.toPath(), in.readAllBytes());
        }
        // Marked successful before the broadcast so the finished state is in place when the app
        // reacts to it.
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Allowing package installs and registering an activity that handles ACTION_VIEW for the
        // package-archive type gives the install intent something to resolve to.
        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
        ComponentName installer = new ComponentName("com.example.installer", "com.example.installer.Install");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(installer, filter);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, dialog.downloadId));

        // The installer starts asynchronously; peek only looks, so the get on the next line still
        // returns the same intent.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.parse("content://com.alsavel.androidtv.provider/update/alsavel_update.apk"), install.getData());
        // The file is handed over as a content URI from the app's provider, so the installer needs
        // this read grant to open it.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void theSameVersionIsReportedUpToDate() {
        // Newest and installed codes are both 20, so nothing newer is offered.
        TestSupport.backend().setNewestAppVersion(20, "2.0.0", false);
        AppVersionFragment version = checkVersion(openSettings(20), 20);
        assertEquals("Bạn đang dùng phiên bản mới nhất", version.subtitleText.getText().toString());
        assertEquals("Bạn đang dùng phiên bản mới nhất", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, version.secondaryButton.getVisibility());
    }

    /**
     * The installed version name is built as "1." plus the code, so 15 gives "1.15", the text
     * checkVersion expects. Waits up to 20 s for home with its upgrade entry before clicking it.
     */
    private static MainActivity openSettings(int installedVersionCode) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo installed = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        installed.setLongVersionCode(installedVersionCode);
        installed.versionName = "1." + installedVersionCode;
        TestSupport.signIn(context, "7100001");
        MainActivity activity = TestSupport.launchMain().get();
        TestSupport.idleUntil(() -> TestSupport.shownFragment(activity) instanceof HomeFragment
                && activity.findViewById(R.id.home_upgrade) != null, 20000);
        assertTrue(activity.findViewById(R.id.home_upgrade).performClick());
        TestSupport.idle();
        assertEquals(R.id.nav_settings, TestSupport.navController(activity).getCurrentDestination().getId());
        return activity;
    }

    /**
     * The version screen is the child in the settings fragment's content_container. The check
     * counts as done once the action button is enabled again, with a 10 s limit.
     */
    private static AppVersionFragment checkVersion(MainActivity activity, int installedVersionCode) {
        Fragment settings = TestSupport.shownFragment(activity);
        AppVersionFragment version = (AppVersionFragment) settings.getChildFragmentManager().findFragmentById(R.id.content_container);
        assertEquals("Phiên bản hiện tại: 1." + installedVersionCode, version.versionText.getText().toString());
        assertTrue(version.actionButton.performClick());
        TestSupport.idleUntil(() -> version.actionButton.isEnabled(), 10000);
        return version;
    }
}
