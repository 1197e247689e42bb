package com.alsavel.androidtv.view.fragment;

import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;

import com.alsavel.androidtv.R;

import app.home.views.HomeViews;
import app.nav.NavigationHelper;

/**
 * Kind 0 observes a Boolean with a HomeViews target. Any other kind observes StartupAction with a
 * SplashFragment target. A target of the wrong type throws ClassCastException.
 */
public final class SplashStateObserver implements Observer<Object> {

    public final Object target;
    public final int kind;

    public SplashStateObserver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0:
                // Shows the loading view when requested.
                HomeViews views = (HomeViews) target;
                Boolean show = (Boolean) value;
                // Only true shows the view. False or null change nothing here.
                if (views.progressView != null && show != null && show) {
                    View pv = views.progressView;
                    pv.setVisibility(View.VISIBLE);
                    // Alpha is reset to 1 so a view left faded out shows fully.
                    pv.setAlpha(1.0f);
                }
                break;
            default:
                SplashFragment fragment = (SplashFragment) target;
                StartupAction action = (StartupAction) value;
                if (action != null) {
                    switch (action) {
                        case NAVIGATE_HOME:
                            // A navigation failure is only logged, so the splash screen stays up.
                            try {
                                NavigationHelper.findController(fragment.requireView())
                                        .navigate(R.id.action_splash_to_home, null);
                            } catch (Exception e) {
                                Log.e("SplashFragment", "Failed to navigate to home", e);
                            }
                            break;
                        // The QR code and debug-info actions both just reveal the status view.
                        case SHOW_QR_CODE:
                            if (fragment.statusView != null) {
                                fragment.statusView.setVisibility(View.VISIBLE);
                            }
                            break;
                        case SHOW_DEBUG_INFO:
                            if (fragment.statusView != null) {
                                fragment.statusView.setVisibility(View.VISIBLE);
                            }
                            break;
                        case SHOW_ERROR_STATE:
                            if (fragment.contentGroup != null) {
                                fragment.contentGroup.setVisibility(View.GONE);
                            }
                            if (fragment.errorGroup != null) {
                                fragment.errorGroup.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
                break;
        }
    }
}
