/*
 * Routes the outcome by kind. Kind 16 wraps the bookmark list in a MoviePaginationResponse and
 * runs app.task.TaskRunnable 15 with fragment. Other kinds pass this holder and the result or
 * error to the fragment package's TaskRunnable: 2 on success, 3 on error. The runnables are
 * invoked with run() directly, not posted, so they execute on the calling thread.
 */
package dialog;

import android.util.Log;

import com.alsavel.androidtv.api.ResultCallback;
import com.alsavel.androidtv.model.MoviePaginationResponse;

import java.util.List;

/**
 * Result callback of two calls, by kind (both arrive on the main thread). Kind 16: the bookmarks
 * (a list of movies) for the favourites grid; fragment is its BookmarkMovieClickListener. Kind 23:
 * the version check (a CheckVersionResponse, or the error) for the AppVersionFragment in fragment.
 */
public final class UpdateDialogHolder implements ResultCallback {
    public final Object fragment;
    public final int kind;

    public UpdateDialogHolder(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        if (kind == 16) {
            List movies = (List) result;
            new app.task.TaskRunnable(15, new MoviePaginationResponse(1, 1, movies), fragment).run();
        } else {
            new com.alsavel.androidtv.view.fragment.TaskRunnable(2, this, result).run();
        }
    }

    @Override
    public void onError(String error) {
        if (kind == 16) {
            // Bookmark failures are only logged; the grid is not told about them.
            Log.e("BookmarksFragment", "Bookmarks failed: " + error);
        } else {
            new com.alsavel.androidtv.view.fragment.TaskRunnable(3, this, error).run();
        }
    }
}
