// Stand-in for WorkManager internals (androidx.work.impl.utils) that the served work-runtime 2.8.1
// keeps package-private; only the members library kinds 5 and 6 of view/fragment/TaskRunnable use.
// Nothing in the app creates those kinds.
package workutil;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/** WorkForegroundUpdater: its task executor. */
public class ForegroundUpdater {
    public TaskExecutor taskExecutor;
}
