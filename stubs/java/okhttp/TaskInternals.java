// Stands in for the private members of OkHttp's task runner that DispatchRunnable kind 12 (OkHttp's
// merged TaskRunner runnable, created by nothing in the app) calls: TaskRunner.runTask and
// TaskLoggerKt.log (both private in okhttp 4.12).
package okhttp;

import okhttp3.internal.concurrent.Task;
import okhttp3.internal.concurrent.TaskQueue;
import okhttp3.internal.concurrent.TaskRunner;

public final class TaskInternals {
    private TaskInternals() {
    }

    public static void log(Task task, TaskQueue queue, String message) {
    }

    /**
     * Empty here; the real one runs the task.
     */
    public static void runTask(TaskRunner runner, Task task) {
    }
}
