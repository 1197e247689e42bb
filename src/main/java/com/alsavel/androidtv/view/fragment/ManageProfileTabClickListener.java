/*
 * Click handler for the profile screen's tabs. Kind 0 selects the "FAVORITE" tab and any other
 * kind selects "ACCOUNT", so the kind given at construction fixes which tab a click opens.
 */
package com.alsavel.androidtv.view.fragment;

import android.view.View;

public final class ManageProfileTabClickListener implements View.OnClickListener {
    public final int kind;
    public final ManageProfileFragment fragment;

    public ManageProfileTabClickListener(ManageProfileFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                this.fragment.selectTab("FAVORITE");
                break;
            default:
                this.fragment.selectTab("ACCOUNT");
                break;
        }
    }
}
