/*
 * Posts a TaskRunnable built with code 21, this callback and the loaded list to the fragment's
 * activity UI thread; null or empty results, results arriving after the fragment is detached, and
 * errors change nothing.
 */
package ui.player;

import com.alsavel.androidtv.api.ResultCallback;
import com.alsavel.androidtv.view.dialog.GenresFragment;
import com.alsavel.androidtv.view.fragment.TaskRunnable;

import java.util.List;

/** Hands loaded genres to the fragment on the host activity UI thread. */
public final class GenresLoadCallback implements ResultCallback {

    public final GenresFragment fragment;

    public GenresLoadCallback(GenresFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be a List or null; any other type makes the cast throw
        // ClassCastException.
        List list = (List) result;
        if (list != null && !list.isEmpty() && fragment.isAdded()) {
            fragment.requireActivity().runOnUiThread(new TaskRunnable(21, this, list));
        }
    }

    @Override
    public void onError(String error) {
        // silently ignore
    }
}
