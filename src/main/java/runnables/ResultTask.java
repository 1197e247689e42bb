/*
 * Runnable wrapper that passes a payload to a result callback, for posting onto another thread or
 * a queue.
 */
package runnables;

import com.alsavel.androidtv.api.ResultCallback;

/**
 * Delivers a stored result to callback.onSuccess. The kind only tells the posting sites apart.
 */
public final class ResultTask implements Runnable {
    public final int kind;
    public final ResultCallback callback;
    public final Object payload;

    public ResultTask(int kind, ResultCallback callback, Object payload) {
        this.kind = kind;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public void run() {
        // The payload is handed over unchanged, on whatever thread runs this task.
        callback.onSuccess(payload);
    }
}
