// Stand-in for Google Play services app-set-id internals (not served here). Only the members library
// kind 12 of app.task.TaskRunnable calls; nothing in the app creates that kind.
package appset;

public final class AppSetException extends Exception {
    public AppSetException(String message) {
        super(message);
    }
}
