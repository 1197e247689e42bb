// Stand-in for Google Play services base internals (com.google.android.gms.common, not served here):
// GoogleApiManager's connection and sign-in classes. Only the members library kinds 6 and 7 of
// app.task.TaskRunnable use; nothing in the app creates those kinds.
package com.google.android.gms.common.internal;

import android.os.IBinder;

/** The binder proxy of an IAccountAccessor in another process. */
public final class AccountAccessorProxy implements IAccountAccessor {
    private final IBinder remote;

    public AccountAccessorProxy(IBinder remote, String descriptor, int kind) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
