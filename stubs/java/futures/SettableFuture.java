// Stand-in for WorkManager internals (androidx.work.impl.utils) that the served work-runtime 2.8.1
// keeps package-private; only the members library kinds 5 and 6 of view/fragment/TaskRunnable use.
// Nothing in the app creates those kinds.
package futures;

/** androidx.work.impl.utils.futures.SettableFuture with its state field. */
public class SettableFuture {
    public Object value;

    public Object get() throws Exception {
        return value;
    }

    /**
     * This and setException store nothing and always return false.
     */
    public boolean setFuture(SettableFuture future) {
        return false;
    }

    public boolean setException(Throwable throwable) {
        return false;
    }
}
