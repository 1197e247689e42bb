// Stand-in for Google Play services base internals (com.google.android.gms.common, not served here):
// GoogleApiManager's connection and sign-in classes. Only the members library kinds 6 and 7 of
// app.task.TaskRunnable use; nothing in the app creates those kinds.
package googleapi;

import com.google.android.gms.common.api.Api;

import connection.ConnectionTracker;

import java.util.Set;

public final class SignInHandler {
    public ConnectionTracker connectionState;
    public Api.Client client;
    public Set scopes;
}
