/*
 * Runnable that passes its stored message to the callback's onError when run. Every kind, 0
 * through 8 and any other value, takes the same path, so kind never changes the outcome.
 */
package com.alsavel.androidtv.api;

public final class ErrorCallbackTask implements Runnable {

    public final ResultCallback callback;
    public final String message;
    public final int kind;

    /**
     * Arguments come callback, message, kind, unlike EmptyResponseTask, which takes kind first; a
     * null callback only fails when run() calls onError, and a null message is passed on
     * unchanged.
     */
    public ErrorCallbackTask(ResultCallback callback, String message, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                callback.onError(this.message);
                break;
            case 1:
                callback.onError(this.message);
                break;
            case 2:
                callback.onError(this.message);
                break;
            case 3:
                callback.onError(this.message);
                break;
            case 4:
                callback.onError(this.message);
                break;
            case 5:
                callback.onError(this.message);
                break;
            case 6:
                callback.onError(this.message);
                break;
            case 7:
                callback.onError(this.message);
                break;
            case 8:
                callback.onError(this.message);
                break;
            default:
                callback.onError(this.message);
                break;
        }
    }
}
