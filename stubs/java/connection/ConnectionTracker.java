// Stand-in for Google Play services base internals (com.google.android.gms.common, not served here):
// GoogleApiManager's connection and sign-in classes. Only the members library kinds 6 and 7 of
// app.task.TaskRunnable use; nothing in the app creates those kinds.
package connection;

import status.ConnectionResult;

public abstract class ConnectionTracker {
    public Object registry;
    public Object apiKey;
    public Object client;
    public Object accountAccessor;
    public Object scopes;
    public boolean connected;

    public abstract void onConnectionFailed(ConnectionResult result);
}
