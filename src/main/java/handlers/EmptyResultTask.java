package handlers;

import com.alsavel.androidtv.api.EmptyResponseTask;
import com.alsavel.androidtv.api.ResultCallback;

/**
 * The EmptyResponseTask of the page and home requests, with the callback first.
 */
public final class EmptyResultTask extends EmptyResponseTask {
    public EmptyResultTask(ResultCallback callback, int kind) {
        super(kind, callback);
    }
}
