// Stand-in for androidx.core.app.ActivityRecreator.LifecycleCheckCallbacks (package-private in core, so not reachable from
// the app). Only the members the library kinds 0-2 of app.task.TaskRunnable read; nothing in the app
// creates those kinds.
package app.task;

import android.app.Application;

public abstract class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    /** The activity being recreated. */
    public Object target;
}
