// Stand-in for the result callback of the ads signals and app-set-id SDKs (Google Play services,
// not served here). Only the members library kinds 3 and 12 of app.task.TaskRunnable calls; nothing in the
// app creates that kind.
package callbacks;

public interface InitCallback {
    void onSuccess(Object result);

    void onFailure(Exception e);
}
