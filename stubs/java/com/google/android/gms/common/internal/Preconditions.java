// Stand-in for Google Play services base internals (com.google.android.gms.common, not served here):
// GoogleApiManager's connection and sign-in classes. Only the members library kinds 6 and 7 of
// app.task.TaskRunnable use; nothing in the app creates those kinds.
package com.google.android.gms.common.internal;

public final class Preconditions {
    private Preconditions() {
    }

    /**
     * Returns nothing here, while Play services' checkNotNull returns the checked value.
     */
    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
    }
}
