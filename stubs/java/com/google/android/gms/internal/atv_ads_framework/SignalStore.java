// Stand-in for Google TV ads signals SDK internals (com.google.android.gms.internal.atv_ads_framework,
// not served here). Only the members library kind 3 of app.task.TaskRunnable calls; nothing in the
// app creates that kind.
package com.google.android.gms.internal.atv_ads_framework;

import android.content.Context;

/** The signal store. */
public final class SignalStore {
    public Object context;

    public static SignalStore getInstance(Context context) {
        SignalStore store = new SignalStore();
        store.context = context;
        return store;
    }

    public void store(SignalRecord record) {
    }
}
