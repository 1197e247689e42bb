// Stand-in for Google TV ads signals SDK internals (com.google.android.gms.internal.atv_ads_framework,
// not served here). Only the members library kind 3 of app.task.TaskRunnable calls; nothing in the
// app creates that kind.
package com.google.android.gms.internal.atv_ads_framework;

import android.content.Context;

/** The signal store. */
public final class m0_2 {
    /** The store's context. */
    public Object q;

    public static m0_2 j(Context context) {
        m0_2 store = new m0_2();
        store.q = context;
        return store;
    }

    /** Stores a record. */
    public void l(c_2 record) {
    }
}
