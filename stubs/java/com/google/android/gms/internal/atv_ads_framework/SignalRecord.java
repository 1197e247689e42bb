// Stand-in for Google TV ads signals SDK internals (com.google.android.gms.internal.atv_ads_framework,
// not served here). Only the members library kind 3 of app.task.TaskRunnable calls; nothing in the
// app creates that kind.
package com.google.android.gms.internal.atv_ads_framework;

/** The stored signal record. */
public final class SignalRecord {
    public static void setErrorInfo(SignalRecord record, ErrorInfo info) {
    }
}
