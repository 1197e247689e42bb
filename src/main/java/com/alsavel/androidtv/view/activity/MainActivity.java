/*
 * Hosts the main navigation screen and turns an incoming VIEW intent into a movie-detail
 * navigation. The intent must carry a content URI on the expected host whose path is movie/<slug>,
 * and the slug is passed as the navigation argument. onCreate first obtains the shared view model,
 * but only when the application also implements ComponentOwner. It then hands the launch intent to
 * handleIntent. Failures in either step are logged rather than thrown, so the activity still
 * starts.
 */
package com.alsavel.androidtv.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.navigation.fragment.NavHostFragment;

import app.supplier.SeedSupplier;

import androidx.lifecycle.ViewModelProvider;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.api.ClassNameHelper;

import kotlin.reflect.KClass;

import java.util.List;

import app.player.listeners.PlayerBaseActivity;

import app.home.PlaceholderViewModel;

import app.component.ComponentOwner;

import com.alsavel.androidtv.util.LazyValue;

public class MainActivity extends PlayerBaseActivity implements ComponentOwner {
    /**
     * Layout resource returned by getLayoutResId; fixed once in the constructor.
     */
    public final int layoutId;
    public final LazyValue viewModelLazy = new LazyValue(new SeedSupplier(0));
    public PlaceholderViewModel viewModel;

    public MainActivity() {
        this.layoutId = R.layout.activity_main;
    }

    @Override
    public final int getLayoutResId() {
        return this.layoutId;
    }

    /**
     * Each check must pass in turn, otherwise the intent is ignored without a message. For a path
     * of /movie/abc the segments are ["movie","abc"], so the slug is "abc"; a path of /movie alone
     * has one segment and is skipped. Any exception during navigation, including a nav host lookup
     * that yields null, is logged as a warning and the link is dropped.
     */
    @Override
    public final void handleIntent(Intent intent) {
        // Deep link dạng content://media.example/movie/<slug>
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null && "content".equals(data.getScheme()) && "media.example".equals(data.getHost())) {
                List<String> pathSegments = data.getPathSegments();
                if (pathSegments != null && pathSegments.size() >= 2 && "movie".equals(pathSegments.get(0))) {
                    String slug = pathSegments.get(1);
                    if (slug != null && !slug.isEmpty()) {
                        try {
                            Bundle args = new Bundle();
                            args.putString("slug", slug);
                            ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController().navigate(R.id.nav_movie_detail, args);
                            this.viewModelLazy.get();
                        } catch (Exception e) {
                            Log.w("MainActivity", "Error handling deep link", e);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        try {
            // Khởi tạo ViewModel
            if (getApplication() instanceof ComponentOwner) {
                // Building the provider from this activity's own store, factory and extras gives
                // the view model the usual lifetime across configuration changes.
                ViewModelProvider viewModelProvider = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory(), getDefaultViewModelCreationExtras());
                KClass modelClass = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(PlaceholderViewModel.class);
                String qualifiedName = ClassNameHelper.qualifiedName(modelClass);
                // A null name ends in the thrown exception, which the outer catch logs, leaving
                // viewModel null.
                if (qualifiedName == null) {
                    throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
                }
                // The key uses the same prefix the library builds for its default get(Class), so
                // this returns the same instance a plain get(PlaceholderViewModel.class) call
                // would.
                this.viewModel = viewModelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName), PlaceholderViewModel.class);
            }
            
            Intent intent = getIntent();
            if (intent != null) {
                handleIntent(intent);
            }
        } catch (Exception e) {
            Log.e("MainActivity", "Error in onCreate", e);
        }
    }

    /**
     * Only this activity's reference is cleared; the view model itself stays owned by the
     * ViewModelStore.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Đảm bảo dọn dẹp tài nguyên
        if (this.viewModel != null) {
            this.viewModel = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            if (this.viewModelLazy != null) {
                this.viewModelLazy.get();
            }
        } catch (Exception e) {
            Log.w("MainActivity", "Error in onPause", e);
        }
    }
}
