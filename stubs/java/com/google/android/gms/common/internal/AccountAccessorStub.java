// Stand-in for Google Play services base internals (com.google.android.gms.common, not served here):
// GoogleApiManager's connection and sign-in classes. Only the members library kinds 6 and 7 of
// app.task.TaskRunnable use; nothing in the app creates those kinds.
package com.google.android.gms.common.internal;

/** The IAccountAccessor stub's holder; the sign-in kind only reads its state. */
public final class AccountAccessorStub {
    public static int state;

    private AccountAccessorStub() {
    }
}
