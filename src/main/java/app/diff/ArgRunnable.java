/*
 * Holds arg untyped and casts it when run, so arg must be a QrCodeRunnable, or run throws
 * ClassCastException before startLogin is reached.
 */
package app.diff;

import com.alsavel.androidtv.view.fragment.QrCodeRunnable;

/**
 * Runs a posted follow-up with one argument. Kind 29: the QR code expired, so a new pairing
 * session is requested through the countdown's view model.
 */
public final class ArgRunnable implements Runnable {

    public final Object arg;
    public final int kind;

    public ArgRunnable(Object arg, int kind) {
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((QrCodeRunnable) arg).controller.startLogin();
    }
}
