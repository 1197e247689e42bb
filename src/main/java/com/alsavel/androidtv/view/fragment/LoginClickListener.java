/*
 * Handles clicks on the login screen, with kind choosing the action: kind 0 navigates straight to
 * the home destination through the navigation controller, and any other kind hands off to
 * LoginFragment.submitCode.
 */
package com.alsavel.androidtv.view.fragment;

import android.view.View;

import com.alsavel.androidtv.R;

import androidx.navigation.Navigation;

public final class LoginClickListener implements View.OnClickListener {

    public final LoginFragment fragment;
    public final int kind;

    public LoginClickListener(LoginFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                Navigation.findNavController(fragment.requireView())
                        .navigate(R.id.action_login_to_home, null);
                break;
            default:
                LoginFragment.submitCode(fragment);
                break;
        }
    }
}
