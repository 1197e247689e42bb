// Stand-in for Google Play services base internals (com.google.android.gms.common, not served here):
// GoogleApiManager's connection and sign-in classes. Only the members library kinds 6 and 7 of
// app.task.TaskRunnable use; nothing in the app creates those kinds.
package signin;

import com.google.android.gms.common.internal.ResolveAccountResponse;

import status.ConnectionResult;

public final class SignInResponse {
    public ConnectionResult connectionResult;
    public ResolveAccountResponse accountResponse;
}
