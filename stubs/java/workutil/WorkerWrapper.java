// Stand-in for WorkManager internals (androidx.work.impl.utils) that the served work-runtime 2.8.1
// keeps package-private; only the members library kinds 5 and 6 of view/fragment/TaskRunnable use.
// Nothing in the app creates those kinds.
package workutil;

import android.content.Context;

import futures.SettableFuture;
import workspec.WorkRecord;

import java.util.UUID;

/** WorkForegroundRunnable: its future, work spec, updater, context and worker. */
public class WorkerWrapper {
    public SettableFuture resultFuture;
    public WorkRecord workSpec;
    public ForegroundUpdater foregroundUpdater;
    public Context context;
    public Work work;

    /** The worker and its parameters' id. */
    public static class Work {
        public Parameters parameters;
    }

    public static class Parameters {
        public UUID id;
    }
}
