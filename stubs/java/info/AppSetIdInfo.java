// Stand-in for Google Play services app-set-id internals (not served here). Only the members library
// kind 12 of app.task.TaskRunnable calls; nothing in the app creates that kind.
package info;

public final class AppSetIdInfo {
    public final String id;
    public final int scope;

    public AppSetIdInfo(String id, int scope) {
        this.id = id;
        this.scope = scope;
    }
}
