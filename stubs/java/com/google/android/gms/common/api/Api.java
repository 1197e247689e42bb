// Stand-in for Google Play services base internals (com.google.android.gms.common, not served here):
// GoogleApiManager's connection and sign-in classes. Only the members library kinds 6 and 7 of
// app.task.TaskRunnable use; nothing in the app creates those kinds.
package com.google.android.gms.common.api;

import com.google.android.gms.common.internal.IAccountAccessor;

import java.util.Set;

public final class Api {
    private Api() {
    }

    /** An API client. */
    public interface Client {
        boolean requiresSignIn();

        void getRemoteService(IAccountAccessor accessor, Set scopes);

        Set getScopesForConnectionlessNonSignIn();

        void disconnect(String reason);

        void disconnect();
    }
}
