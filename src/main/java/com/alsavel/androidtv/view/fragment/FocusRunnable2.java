/*
 * Wraps a view and a kind code in a Runnable whose run method calls requestFocus on that view;
 * zero and every other kind take the same call, so kind does not change the result.
 */
package com.alsavel.androidtv.view.fragment;

import android.view.View;

/**
 * Requests focus on the given view when run.
 */
public final class FocusRunnable2 implements Runnable {

    public final int kind;
    public final View view;

    public FocusRunnable2(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                view.requestFocus();
                break;
            default:
                view.requestFocus();
                break;
        }
    }
}
