// Stand-in for Google TV ads signals SDK internals (com.google.android.gms.internal.atv_ads_framework,
// not served here). Only the members library kind 3 of app.task.TaskRunnable calls; nothing in the
// app creates that kind.
package com.google.android.gms.internal.atv_ads_framework;

/** The error-info message. */
public final class ErrorInfo {
    public static MessageBuilder newBuilder() {
        return new MessageBuilder();
    }

    /** Marks the error info as an initialisation error. */
    public static void setInitError(ErrorInfo info) {
    }
}
