// Stand-in for WorkManager internals that the served work-runtime 2.8.1 keeps private or lacks
// (WorkerWrapper, SettableFuture's state, DelayedWorkTracker, the 2.9 constraints tracker). Only
// the members library kinds 8-11 and 13 of app.task.TaskRunnable use; nothing in the app creates
// those kinds.
package tracking;

import java.util.HashMap;
import java.util.Map;

import jobs.TaskDispatcher;
import work.TaskRegistry;

/** The foreground dispatcher. */
public class TaskTracker {
    public Host host;
    public final Object lock = new Object();
    public final Map<Object, Object> tasks = new HashMap<>();
    public final Map<Object, Object> futures = new HashMap<>();
    public Object executor;
    public Options options;

    public static class Host {
        public TaskRegistry registry;
    }

    public static class Options {
        public TaskDispatcher dispatcher;
    }
}
