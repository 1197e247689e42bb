// Stand-in for WorkManager internals that the served work-runtime 2.8.1 keeps private or lacks
// (WorkerWrapper, SettableFuture's state, DelayedWorkTracker, the 2.9 constraints tracker). Only
// the members library kinds 8-11 and 13 of app.task.TaskRunnable use; nothing in the app creates
// those kinds.
package core;

/** A worker's result. */
public class Result {
}
