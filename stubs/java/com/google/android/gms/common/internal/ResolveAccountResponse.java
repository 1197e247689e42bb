// Stand-in for Google Play services base internals (com.google.android.gms.common, not served here):
// GoogleApiManager's connection and sign-in classes. Only the members library kinds 6 and 7 of
// app.task.TaskRunnable use; nothing in the app creates those kinds.
package com.google.android.gms.common.internal;

import android.os.IBinder;

import status.ConnectionResult;

/** The resolve-account response: the account accessor's binder and the connection result. */
public final class ResolveAccountResponse {
    public IBinder accountAccessor;
    public ConnectionResult connectionResult;
}
