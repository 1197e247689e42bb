// Stand-in for internals of the Play services Tasks library (com.google.android.gms.tasks), which
// the project does not build with; only the members library kinds 7-12 of view/fragment/TaskRunnable
// use. Nothing in the app creates those kinds.
package tasks;

import java.util.concurrent.Executor;

/** A queued listener (zzh/zzj/zzl/zzn): its lock and listener. */
public class ResultForwarder {
    public final Object lock = new Object();
    public Object listener;

    /**
     * Ignores the executor; the library runs the listener on it.
     */
    public ResultForwarder(Executor executor, Object listener) {
        this.listener = listener;
    }
}
