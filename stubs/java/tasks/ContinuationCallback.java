// Stand-in for internals of the Play services Tasks library (com.google.android.gms.tasks), which
// the project does not build with; only the members library kinds 7-12 of view/fragment/TaskRunnable
// use. Nothing in the app creates those kinds.
package tasks;

/** OnCanceledListener. */
public interface ContinuationCallback {
    void onCanceled();
}
