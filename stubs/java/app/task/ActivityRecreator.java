// Stand-in for androidx.core.app.ActivityRecreator (package-private in core, so not reachable from
// the app). Only the members the library kinds 0-2 of app.task.TaskRunnable read; nothing in the app
// creates those kinds.
package app.task;

import java.lang.reflect.Method;

public final class ActivityRecreator {
    /** ActivityThread.performStopActivity(IBinder, boolean, String), when found. */
    public static Method stopWithReason;
    /** ActivityThread.performStopActivity(IBinder, boolean), the older form. */
    public static Method stopLegacy;

    private ActivityRecreator() {
    }
}
