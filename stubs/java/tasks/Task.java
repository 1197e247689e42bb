// Stand-in for internals of the Play services Tasks library (com.google.android.gms.tasks), which
// the project does not build with; only the members library kinds 7-12 of view/fragment/TaskRunnable
// use. Nothing in the app creates those kinds.
package tasks;

import java.util.concurrent.Executor;

import java.util.ArrayDeque;

/** The Tasks library's task implementation (zzw): its state, listener queue and setters. */
public class Task implements TaskResult {
    public boolean cancelled;
    public final ArrayDeque<ResultForwarder> queue = new ArrayDeque<>();

    @Override
    public Object getResult() {
        // Always null; the library returns the set result or throws.
        return null;
    }

    @Override
    public Exception getException() {
        return null;
    }

    @Override
    public TaskResult addOnSuccessListener(Executor executor, SuccessListener listener) {
        return this;
    }

    @Override
    public TaskResult addOnFailureListener(Executor executor, FailureListener listener) {
        return this;
    }

    /**
     * Stores nothing and runs no listener; the library does both.
     */
    public void setResult(Object result) {
    }

    public void setException(Exception exception) {
    }

    public void setCancelled() {
    }

    public void dispatch() {
    }
}
