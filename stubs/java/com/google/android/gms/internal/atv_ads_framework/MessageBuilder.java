// Stand-in for Google TV ads signals SDK internals (com.google.android.gms.internal.atv_ads_framework,
// not served here). Only the members library kind 3 of app.task.TaskRunnable calls; nothing in the
// app creates that kind.
package com.google.android.gms.internal.atv_ads_framework;

/** A message builder. */
public final class MessageBuilder {
    /** The message being built. */
    public Object instance;

    /** Copies the message before it is changed. */
    public void copyOnWrite() {
    }

    public Object build() {
        return instance;
    }
}
