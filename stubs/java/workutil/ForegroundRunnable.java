// Stand-in for WorkManager internals (androidx.work.impl.utils) that the served work-runtime 2.8.1
// keeps package-private; only the members library kinds 5 and 6 of view/fragment/TaskRunnable use.
// Nothing in the app creates those kinds.
package workutil;

import android.content.Context;

import futures.SettableFuture;
import androidx.work.ForegroundInfo;

import java.util.UUID;

/** WorkForegroundUpdater's job that moves a worker to the foreground. */
public class ForegroundRunnable implements Runnable {
    /**
     * Ignores its arguments and runs nothing; WorkManager's job completes the future.
     */
    public ForegroundRunnable(ForegroundUpdater updater, SettableFuture future, UUID id, ForegroundInfo info,
                              Context context) {
    }

    @Override
    public void run() {
    }
}
