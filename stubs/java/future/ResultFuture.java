// Stand-in for WorkManager internals that the served work-runtime 2.8.1 keeps private or lacks
// (WorkerWrapper, SettableFuture's state, DelayedWorkTracker, the 2.9 constraints tracker). Only
// the members library kinds 8-11 and 13 of app.task.TaskRunnable use; nothing in the app creates
// those kinds.
package future;

/** A settable future. */
public class ResultFuture {
    /** The result, or the future it was set from. */
    public volatile Object value;

    public Object get() throws InterruptedException, java.util.concurrent.ExecutionException {
        // This never waits or throws: a stored Throwable or future comes back as it is.
        return value;
    }

    public boolean setException(Throwable throwable) {
        value = throwable;
        return true;
    }

    public boolean setFuture(Object future) {
        value = future;
        return true;
    }
}
