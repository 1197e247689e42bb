/*
 * Application entry point whose onCreate first compares SHA-256 digests of the app's signing
 * certificates with one fixed hex value and throws SecurityException when none match, so nothing
 * after that check runs. It then creates the controllers and schedulers once per instance, gives
 * DeviceSigningInterceptor the application context and a saved clock offset, and schedules the
 * background watch-progress sync.
 */
package com.alsavel.androidtv;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import core.AppController;
import core.Scheduler;

import com.alsavel.androidtv.api.DeviceSigningInterceptor;
import com.alsavel.androidtv.sync.WatchProgressSyncWorker;

import java.util.Locale;

import component.Component;

public class RoApp extends Application implements Component {
    public AppController appUseCase;

    public AppController placeholderUseCase;

    public Scheduler mainScheduler;

    public Scheduler backgroundScheduler;

    @Override
    public final void onCreate() {
        super.onCreate();

        // Integrity gate: bail if not signed with the expected cert
        Context context = getApplicationContext();
        // Compared as a whole string with each lowercase hex digest built below, so it must stay
        // 64 lowercase hex characters.
        String expected = "1dcffacbf29a61ff9320b22e406171f3442be8924d01adbf0e51fd60cba814b2";
        boolean valid = false;
        try {
            PackageManager pm = context.getPackageManager();
            android.content.pm.Signature[] sigs;
            // API 28 added GET_SIGNING_CERTIFICATES and signingInfo; older releases only offer
            // GET_SIGNATURES.
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                android.content.pm.PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                // A missing signingInfo becomes an empty array, so the loop finds no match and
                // valid stays false.
                sigs = (pi.signingInfo == null)
                    ? new android.content.pm.Signature[0]
                    : pi.signingInfo.getApkContentsSigners();
            } else {
                android.content.pm.PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                sigs = (pi.signatures == null)
                    ? new android.content.pm.Signature[0]
                    : pi.signatures;
            }
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-256");
            for (android.content.pm.Signature sig : sigs) {
                byte[] digest = md.digest(sig.toByteArray());
                StringBuilder sb = new StringBuilder(digest.length * 2);
                // Each byte becomes two lowercase digits; for example the byte -1 prints as ff.
                for (byte b : digest) sb.append(String.format(Locale.ROOT, "%02x", b));
                if (expected.equals(sb.toString())) { valid = true; break; }
            }
        } catch (Exception ignored) {}
        // Any exception above is swallowed with valid still false, so it also ends here with this
        // exception.
        if (!valid) throw new SecurityException("Invalid Reelio signature");

        // The flag keeps this block to one run per instance, and fields that are already set are
        // left alone.
        if (!this.initialized) {
            this.initialized = true;
            this.startupTasks.get();
            if (this.appUseCase == null) this.appUseCase = new AppController();
            if (this.placeholderUseCase == null) placeholderUseCase = new AppController();
            if (this.mainScheduler == null) mainScheduler = new Scheduler(0);
            if (this.backgroundScheduler == null) backgroundScheduler = new Scheduler(0);
        }

        DeviceSigningInterceptor.appContext = getApplicationContext();

        // Load persisted clock offset
        DeviceSigningInterceptor.serverOffsetSeconds = DeviceSigningInterceptor.appContext
            .getSharedPreferences("alsavel_clock", Context.MODE_PRIVATE)
            .getLong("server_offset_seconds", 0L);

        // Schedule background progress sync
        WatchProgressSyncWorker.initWorkManager(this);
        WatchProgressSyncWorker.scheduleSync(this);

        // Only reached with a null appUseCase if initialized was already true before the block
        // above ran.
        if (this.appUseCase == null) {
            Log.w("RoApp", "appUseCase is null, initializing placeholder");
            this.appUseCase = new AppController();
        }
    }

    public boolean initialized = false;

    public final com.alsavel.androidtv.util.LazyValue startupTasks = new com.alsavel.androidtv.util.LazyValue(new Scheduler(0));

}
