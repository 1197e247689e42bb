/*
 * Click handler that pops the navigation back stack of the clicked view's nav controller.
 */
package com.alsavel.androidtv.view.fragment;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        androidx.navigation.Navigation.findNavController(v).navigateUp();
    }
}
