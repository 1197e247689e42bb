/*
 * Result callback for the movie detail screen's loads, and also its motion-layout transition
 * listener. Kind picks which request an instance answers. Each outcome is wrapped in a runnable
 * with a numeric action code and posted to the fragment's handler, so the fragment's update work
 * runs on that handler's thread rather than the thread that delivered the result. Kind 1 skips
 * posting once the fragment is detached, and kind 5 ignores errors.
 */
package com.alsavel.androidtv.view.fragment;

import android.util.Log;

import androidx.constraintlayout.motion.widget.MotionLayout;

import app.task.TaskRunnable;

import com.alsavel.androidtv.api.CallbackRunnable;
import com.alsavel.androidtv.api.HomeListsResponse;
import com.alsavel.androidtv.api.ListsResponse;
import com.alsavel.androidtv.api.MovieListResponse;
import com.alsavel.androidtv.api.ResultCallback;

import java.util.List;

public final class MovieDetailCallback implements MotionLayout.TransitionListener, ResultCallback {
    public final int kind;
    public final MovieDetailFragment fragment;

    public MovieDetailCallback(MovieDetailFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    private final void clearMessage(String message) {
    }

    @Override
    public void onError(String error) {
        // Errors for kinds 3 and 4 and the default carry the error text to the handler with codes
        // 22, 24 and 28. Kind 2 only logs the error, and kind 5 drops it.
        switch (this.kind) {
            case 1:
                // The isAdded check means a detached fragment gets no runnable for a failed kind-1
                // load.
                if (this.fragment.isAdded()) {
                    this.fragment.handler.post(new DispatchRunnable(this, 0));
                }
                break;
            case 2:
                Log.e("MovieDetailFragment", "Load bookmarks failed: " + error);
                break;
            case 3:
                this.fragment.handler.post(new TaskRunnable(this, error, 22, false));
                break;
            case 4:
                this.fragment.handler.post(new TaskRunnable(this, error, 24, false));
                break;
            case 5:
                break;
            default:
                this.fragment.handler.post(new TaskRunnable(this, error, 28, false));
                break;
        }
    }

    @Override
    public void onSuccess(Object data) {
        // Each kind casts data to the type its request returns, so a mismatched payload throws
        // ClassCastException before anything is posted. Kinds 1 to 5 post codes 19, 20, 21, 23 and
        // 27.
        switch (this.kind) {
            case 1:
                List<?> safeData = (List) data;
                // Same guard as the error path: results for a detached fragment are dropped.
                if (this.fragment.isAdded()) {
                    this.fragment.handler.post(new TaskRunnable(this, safeData, 19, false));
                }
                break;
            case 2:
                ListsResponse response = (ListsResponse) data;
                this.fragment.handler.post(new TaskRunnable(this, response, 20, false));
                break;
            case 3:
                Boolean isFavorite = (Boolean) data;
                this.fragment.handler.post(new TaskRunnable(this, isFavorite, 21, false));
                break;
            case 4:
                MovieListResponse movieResponse = (MovieListResponse) data;
                this.fragment.handler.post(new TaskRunnable(this, movieResponse, 23, false));
                break;
            case 5:
                HomeListsResponse catalogResponse = (HomeListsResponse) data;
                this.fragment.handler.post(new TaskRunnable(this, catalogResponse, 27, false));
                break;
            default:
                // The default kind posts a fixed runnable with no payload, so data is ignored for
                // it.
                this.fragment.handler.post(new CallbackRunnable(this, 1));
                break;
        }
    }

    /**
     * The transition listener of the detail screen's motion layout (kind 0). The layout's states
     * are driven by focus, so nothing follows a transition.
     */
    @Override
    public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
    }

    @Override
    public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {
    }

    @Override
    public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
    }

    @Override
    public void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {
    }
}
