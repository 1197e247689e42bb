/*
 * Bridges one SearchFragment to several callback interfaces: a microphone permission result, cast
 * and movie clicks, and success or error from search loads. The mode chosen at construction
 * decides how a loaded result is read. Results and errors are posted through the fragment's
 * activity onto the main thread, and are dropped when no activity is attached.
 */
package com.alsavel.androidtv.view.fragment;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.api.ResultCallback;
import com.alsavel.androidtv.api.SearchUpdateTask;
import com.alsavel.androidtv.model.Cast;
import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.model.MoviePaginationResponse;

import app.home.ui.CastClickListener;
import app.home.ui.MovieClickListener2;
import androidx.navigation.Navigation;
import androidx.activity.result.ActivityResultCallback;

import java.util.List;

public final class SearchFragmentListener implements ActivityResultCallback, MovieClickListener2, CastClickListener, ResultCallback {
    public final int mode;
    public final SearchFragment fragment;

    public SearchFragmentListener(SearchFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Object value) {
        // Unboxing needs a non-null Boolean. A grant toggles voice search; a denial shows a short
        // toast saying microphone permission is required.
        Boolean granted = (Boolean) value;
        SearchFragment fragment = this.fragment;
        if (granted) {
            fragment.toggleVoiceSearch();
        } else {
            Toast.makeText(fragment.requireContext(), "Cần quyền micro để tìm kiếm giọng nói", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCastClick(Cast cast) {
        Fragment fragment = this.fragment;
        // getView returns null before the fragment's view exists or after it is destroyed, so the
        // click is ignored then instead of failing in findNavController.
        if (fragment.getView() != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("cast", cast);
            Navigation.findNavController(fragment.getView()).navigate(R.id.action_global_to_actor, bundle);
        }
    }

    @Override
    public void onError(String error) {
        // Mode 5 and every other mode behave the same here: each posts SearchUpdateTask with kind
        // 1 to the main thread.
        switch (this.mode) {
            default:
                Fragment fragment = this.fragment;
                if (fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(new SearchUpdateTask(this, 1));
                }
                return;
            case 5:
                Fragment fragment2 = this.fragment;
                if (fragment2.getActivity() != null) {
                    fragment2.getActivity().runOnUiThread(new SearchUpdateTask(this, 1));
                }
        }
    }

    @Override
    public void onMovieClick(Movie movie) {
        // Every mode opens the movie through the fragment.
        switch (this.mode) {
            case 2:
            default:
                this.fragment.openMovie(movie);
                return;
        }
    }

    @Override
    public void onSuccess(Object result) {
        // Mode 5 expects a MoviePaginationResponse and posts it as TaskRunnable kind 0, while
        // other modes expect a List and post kind 1. A result of the other type throws
        // ClassCastException.
        switch (this.mode) {
            default:
                List list = (List) result;
                Fragment fragment = this.fragment;
                // runOnUiThread moves the update onto the main thread, where view changes must be
                // made.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(new TaskRunnable(1, this, list));
                }
                return;
            case 5:
                MoviePaginationResponse response = (MoviePaginationResponse) result;
                Fragment fragment2 = this.fragment;
                if (fragment2.getActivity() != null) {
                    fragment2.getActivity().runOnUiThread(new TaskRunnable(0, this, response));
                }
        }
    }
}
