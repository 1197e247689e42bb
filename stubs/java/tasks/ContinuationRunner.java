// Stand-in for internals of the Play services Tasks library (com.google.android.gms.tasks), which
// the project does not build with; only the members library kinds 7-12 of view/fragment/TaskRunnable
// use. Nothing in the app creates those kinds.
package tasks;

/** The continuation runner (zzd/zzf): the continuation and the task it completes. */
public class ContinuationRunner implements SuccessListener, FailureListener, ContinuationCallback {
    public Continuation continuation;
    public Task source;

    /**
     * Empty; in the library these complete the continuation's task.
     */
    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFailure(Exception exception) {
    }

    @Override
    public void onCanceled() {
    }
}
