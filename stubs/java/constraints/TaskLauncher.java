// Stand-in for WorkManager internals that the served work-runtime 2.8.1 keeps private or lacks
// (WorkerWrapper, SettableFuture's state, DelayedWorkTracker, the 2.9 constraints tracker). Only
// the members library kinds 8-11 and 13 of app.task.TaskRunnable use; nothing in the app creates
// those kinds.
package constraints;

import jobs.TaskDispatcher;
import jobs.TaskJob;
import workspec.WorkRecord;

public final class TaskLauncher {
    private TaskLauncher() {
    }

    /** Starts tracking the constraints of a work spec. */
    public static TaskJob launch(Object executor, WorkRecord record, TaskDispatcher dispatcher, Object listener) {
        // Nothing is tracked here, and the listener is never called.
        return new TaskJob();
    }
}
