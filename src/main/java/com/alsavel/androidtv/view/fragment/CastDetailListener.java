/*
 * Handles the cast detail screen's events: clicks on a cast member or a movie, a movie being
 * selected in a row, and the result of loading a cast by slug. Clicks navigate with the
 * NavController found from the fragment's view, and a failure is logged instead of thrown. Load
 * results arrive through onSuccess and onError, which hand their UI work to the activity's main
 * thread and drop it when the fragment has no activity.
 */
package com.alsavel.androidtv.view.fragment;

import android.os.Bundle;
import android.view.View;

import app.home.ui.CastClickListener;
import app.home.ui.GenreSelectListener;
import app.home.ui.MovieClickListener2;
import app.task.TaskRunnable;
import com.alsavel.androidtv.R;
import com.alsavel.androidtv.api.CastResponse;
import com.alsavel.androidtv.api.ResultCallback;
import com.alsavel.androidtv.model.Cast;
import com.alsavel.androidtv.model.Movie;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import support.ArgRunnable;

public final class CastDetailListener implements MovieClickListener2, GenreSelectListener, CastClickListener, ResultCallback {
    public final CastDetailFragment fragment;

    public CastDetailListener(CastDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCastClick(Cast cast) {
        // A view is required because findNavController searches upward from it.
        if (fragment.getView() != null && fragment.getView() != null) {
            try {
                NavController navController = Navigation.findNavController(fragment.getView());
                Bundle args = new Bundle();
                // The cast goes as a Parcelable, so the next cast detail screen reads it back
                // under the "cast" key.
                args.putParcelable("cast", cast);
                navController.navigate(R.id.nav_cast_detail, args);
            } catch (Exception e) {
                android.util.Log.e("CastDetailFragment", "Navigate to cast detail failed", e);
            }
        }
    }

    @Override
    public void onMovieSelected(Movie movie, int index, boolean isLast) {
        if (fragment.castHeader != null) {
            // For the last item the header is shown at once. For any other item the work is posted
            // to the header's queue and runs later.
            if (isLast) {
                fragment.castHeader.setVisibility(View.VISIBLE);
            } else {
                fragment.castHeader.post(new ArgRunnable(fragment, 24));
            }
        }
    }

    @Override
    public void onError(String error) {
        android.util.Log.e("CastDetailFragment", "getCastBySlug error: " + error);
        if (fragment.getActivity() == null) return;
        // runOnUiThread runs the task at once when already on the main thread and posts it
        // otherwise.
        fragment.getActivity().runOnUiThread(new ArgRunnable(this, 25));
    }

    @Override
    public void onMovieClick(Movie movie) {
        if (fragment.getView() != null) {
            try {
                Bundle args = new Bundle();
                args.putString("slug", movie.getSlug());
                NavController navController = Navigation.findNavController(fragment.requireView());
                navController.navigate(R.id.nav_movie_detail, args);
            } catch (Exception e) {
                android.util.Log.e("CastDetailFragment", "Navigate to movie detail failed", e);
            }
        }
    }

    @Override
    public void onSuccess(Object object) {
        // The cast is unchecked, so a result of any other type throws ClassCastException.
        final CastResponse response = (CastResponse) object;
        if (fragment.getActivity() == null) return;
        // Carries the response to the UI thread, where it is handled with selector 14.
        fragment.getActivity().runOnUiThread(new TaskRunnable(this, response, 14, false));
    }
}
