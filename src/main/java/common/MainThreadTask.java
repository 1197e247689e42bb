package common;

import com.alsavel.androidtv.api.EmptyResponseTask;
import com.alsavel.androidtv.api.ErrorCallbackTask;
import com.alsavel.androidtv.api.ResultCallback;

import runnables.ResultTask;

/**
 * A result task of ApiCallback. With a message it reports that message (as ErrorCallbackTask);
 * with kind 8 it reports an empty response (as EmptyResponseTask); with kind 5 it tells the
 * callback that the view count was updated (onSuccess with no result).
 */
public final class MainThreadTask implements Runnable {
    private final Runnable task;

    public MainThreadTask(ResultCallback callback, String message, int kind) {
        task = new ErrorCallbackTask(callback, message, kind);
    }

    public MainThreadTask(int kind, ResultCallback callback) {
        task = kind == 8 ? new EmptyResponseTask(kind, callback) : new ResultTask(kind, callback, null);
    }

    @Override
    public void run() {
        task.run();
    }
}
