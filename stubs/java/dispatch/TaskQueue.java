// Stand-in for kotlinx-coroutines' LimitedDispatcher (internal to the library): only the members
// library kind 20 of view/fragment/TaskRunnable uses. Nothing in the app creates that kind.
package dispatch;

import scheduling.Scheduler;

public class TaskQueue {
    public Scheduler scheduler;

    /** The next queued task, or null. */
    public Runnable poll() {
        // Always null, since nothing is ever queued here.
        return null;
    }
}
