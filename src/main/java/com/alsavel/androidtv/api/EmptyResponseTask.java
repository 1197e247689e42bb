/*
 * Runnable that reports the fixed error Empty response to its ResultCallback when run; both kind
 * branches send the same text, so kind does not change the outcome.
 */
package com.alsavel.androidtv.api;

public final class EmptyResponseTask implements Runnable {

    public final ResultCallback callback;
    public final int kind;

    public EmptyResponseTask(int kind, ResultCallback callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                callback.onError("Empty response");
                break;
            default:
                callback.onError("Empty response");
                break;
        }
    }
}
