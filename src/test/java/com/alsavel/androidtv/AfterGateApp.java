/*
 * Test application: it skips the start-up check and runs only the post-check setup from
 * TestSupport.afterGate.
 */
package com.alsavel.androidtv;

import android.app.Application;

/**
 * The application of tests and AppStart. RoApp's integrity gate refuses every build that is not
 * signed with the expected certificate (and so refuses under Robolectric): runs begin behind it, with
 * a plain Application that does what RoApp does after its gate that the run needs.
 */
public class AfterGateApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // This runs after super.onCreate, so the base Application is already set up.
        TestSupport.afterGate(this);
    }
}
