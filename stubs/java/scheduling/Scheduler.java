// Stand-in for WorkManager internals that the served work-runtime 2.8.1 keeps private or lacks
// (WorkerWrapper, SettableFuture's state, DelayedWorkTracker, the 2.9 constraints tracker). Only
// the members library kinds 8-11 and 13 of app.task.TaskRunnable use; nothing in the app creates
// those kinds.
// (Also the coroutine scheduler member of view/fragment/TaskRunnable's queue kind.)
package scheduling;

import workspec.WorkRecord;

/** A scheduler of work. */
public class Scheduler {
    public static final int DEFAULT_LIMIT = 20;
    public Executor executor;

    /** CoroutineDispatcher.dispatch: runs task for queue (view/fragment/TaskRunnable kind 20). */
    public void schedule(Object queue, Runnable task) {
    }

    public static class Executor {
        /**
         * Does nothing here, and schedule never runs its task either.
         */
        public void enqueue(WorkRecord[] records) {
        }
    }
}
