package com.alsavel.androidtv.api;

/**
 * The ResponseDispatchTask that ApiCallback posts: kind picks the callback type and the payload.
 */
public final class CallbackTask extends ResponseDispatchTask {
    public CallbackTask(ResultCallback callback, Object payload, int kind) {
        super(callback, payload, kind);
    }
}
