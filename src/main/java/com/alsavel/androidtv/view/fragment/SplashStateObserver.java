package com.alsavel.androidtv.view.fragment;

import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;

import com.alsavel.androidtv.R;

import app.home.views.HomeViews;
import androidx.navigation.Navigation;

/**
 * An Observer shared by two LiveData streams, where kind decides the type of target. Kind 0 treats
 * the target as HomeViews and shows the progress view at full opacity when the value is true. Any
 * other kind treats it as a SplashFragment and acts on a StartupAction: GO_HOME navigates to home,
 * COMMON_ERROR and SLOW_CONNECTION reveal the loading layout, and FIRST_RUN swaps the primary
 * group for the secondary one.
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
                // A false or null value leaves the progress view unchanged; this branch only ever
                // shows it.
                if (views.progressView != null && show != null && show) {
                    View progressView = views.progressView;
                    progressView.setVisibility(View.VISIBLE);
                    // Alpha is set back to 1 so the view is fully opaque even if its alpha was
                    // lowered before.
                    progressView.setAlpha(1.0f);
                }
                break;
            default:
                SplashFragment fragment = (SplashFragment) target;
                StartupAction action = (StartupAction) value;
                // A null action does nothing, and any constant not listed below also passes
                // through with no effect.
                if (action != null) {
                    switch (action) {
                        case GO_HOME:
                            try {
                                Navigation.findNavController(fragment.requireView())
                                        .navigate(R.id.action_splash_to_home, null);
                            } catch (Exception e) {
                                // A navigation failure is only logged, so the splash screen stays
                                // where it is.
                                Log.e("SplashFragment", "Failed to navigate to home", e);
                            }
                            break;
                        // The common-error and slow-connection actions both just reveal the status view.
                        case COMMON_ERROR:
                            if (fragment.loadingLayout != null) {
                                fragment.loadingLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case SLOW_CONNECTION:
                            if (fragment.loadingLayout != null) {
                                fragment.loadingLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case FIRST_RUN:
                            if (fragment.primaryGroup != null) {
                                fragment.primaryGroup.setVisibility(View.GONE);
                            }
                            if (fragment.secondaryGroup != null) {
                                fragment.secondaryGroup.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
                break;
        }
    }
}
