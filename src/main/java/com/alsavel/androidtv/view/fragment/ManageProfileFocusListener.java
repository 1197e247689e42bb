/*
 * Focus handler for the profile screen's tabs: every focus gain or loss asks the fragment to
 * recolor its tabs. Both switch branches make the same call, so kind has no effect on the result.
 */
package com.alsavel.androidtv.view.fragment;

import android.view.View;

public final class ManageProfileFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final ManageProfileFragment fragment;

    public ManageProfileFocusListener(ManageProfileFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                this.fragment.updateTabColors();
                break;
            default:
                this.fragment.updateTabColors();
                break;
        }
    }
}
