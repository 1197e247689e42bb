/*
 * The callback the caller wires it to decides how target and extra are cast. As a Palette listener
 * it expects a HomeFragment and HomeViews; as a ResultCallback it expects a HomeViewModel and an
 * optional Runnable. A wrong pairing throws ClassCastException.
 */
package app.state;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import app.home.HomeViewModel;
import app.home.views.HomeViews;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.api.ResultCallback;
import com.alsavel.androidtv.model.History;
import com.alsavel.androidtv.view.fragment.HomeFragment;

import java.util.List;

/**
 * Kind 5: the backdrop's Palette result (target a HomeFragment, extra its HomeViews) paints the
 * accent gradient. Kind 10: the watch-history result (target a HomeViewModel, extra the Runnable
 * to run when done) becomes the continue-watching data and the rows are rebuilt.
 */
public final class BitmapCallback implements Palette.PaletteAsyncListener, ResultCallback {

    public final int kind;
    public final Object target;
    public final Object extra;

    public BitmapCallback(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onGenerated(@Nullable Palette palette) {
        HomeFragment fragment = (HomeFragment) target;
        // A result that arrives after the fragment left its activity is dropped.
        if (palette == null || !fragment.isAdded()) return;
        // getDominantColor returns this fallback when the palette found no dominant swatch.
        int fallback = ContextCompat.getColor(fragment.requireContext(), R.color.home_accent_fallback);
        HomeFragment.applyAccentGradient(palette.getDominantColor(fallback), (HomeViews) extra);
    }

    @Override
    public void onSuccess(Object result) {
        HomeViewModel vm = (HomeViewModel) target;
        // A result that is not a List throws ClassCastException here; a null result is stored as
        // the history.
        vm.history = (List<History>) result;
        vm.historyLoading = false;
        vm.needsRefresh = true;
        // History is enriched before it is published and before the rows are built, so both
        // observers and buildSections see the enriched list.
        vm.enrichHistory();
        // setValue must run on the main thread, so this callback must be delivered there.
        vm.historyLiveData.setValue(vm.history);
        vm.buildSections();
        // extra runs last, after the rows are built.
        if (extra != null) ((Runnable) extra).run();
    }

    @Override
    public void onError(String error) {
        // Without history the rows are still built, only without the continue-watching row.
        HomeViewModel vm = (HomeViewModel) target;
        vm.historyLoading = false;
        vm.needsRefresh = true;
        vm.maybeBuildSections();
        if (extra != null) ((Runnable) extra).run();
    }
}
