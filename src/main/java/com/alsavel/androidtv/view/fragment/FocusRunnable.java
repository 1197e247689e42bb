/*
 * Runs a deferred focus step on a view: action 0 requests focus, and any other action value asks
 * the InputMethodManager to show the soft keyboard for that view with SHOW_IMPLICIT.
 */
package com.alsavel.androidtv.view.fragment;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

public final class FocusRunnable implements Runnable {
	public final int action;
	public final View view;

	public FocusRunnable(View view, int action) {
		this.action = action;
		this.view = view;
	}

	@Override
	public final void run() {
		switch (this.action) {
			case 0:
				this.view.requestFocus();
				return;
			default:
				ContextCompat.getSystemService(view.getContext(), InputMethodManager.class).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
				return;
		}
	}
}
