// Stand-in for Google TV ads signals SDK internals (com.google.android.gms.internal.atv_ads_framework,
// not served here). Only the members library kind 3 of app.task.TaskRunnable calls; nothing in the
// app creates that kind.
package core;

import android.content.Context;

import com.google.android.gms.internal.atv_ads_framework.MessageBuilder;

public final class AdsSignals {
    private AdsSignals() {
    }

    /** The encoded signal of this device. */
    public static String getSignal(Context context) {
        // Always null in this stub, never a signal.
        return null;
    }

    /** A builder of a stored signal record. */
    public static MessageBuilder newSignalBuilder(Context context) {
        return new MessageBuilder();
    }
}
