/*
 * The logout callback of the profile screen. onSuccess ignores its boolean and always wipes every
 * entry of the "auth" preferences, then opens nav_login with the whole graph popped, so back
 * cannot return to signed-in screens. onError undoes the in-progress state by clearing
 * fragment.loggingOut and re-enabling view, which allows a second attempt.
 */
package callback;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.view.fragment.ProfileFragment;

import state.LogoutCallback;

/**
 * The logout result of ProfileFragment. Success clears the session ("auth" preferences) and
 * returns to the login screen with nothing behind it; an error re-enables the logout button and
 * shows the message.
 */
public final class StateCallback implements LogoutCallback {
    public final ProfileFragment fragment;
    public final NavController navController;
    public final View view;
    public final int kind;
    public final boolean flag;

    public StateCallback(ProfileFragment fragment, NavController navController, View view, int kind, boolean flag) {
        this.fragment = fragment;
        this.navController = navController;
        this.view = view;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void onSuccess(boolean loggedOut) {
        Context context = view.getContext();
        // apply writes to disk in the background, but the in-memory preferences are already empty
        // when navigation starts.
        context.getSharedPreferences("auth", 0).edit().clear().apply();
        // Popping up to the graph's own id with inclusive true removes every destination of the
        // graph from the back stack.
        navController.navigate(R.id.nav_login, null,
                new NavOptions.Builder().setPopUpTo(navController.getGraph().getId(), true).build());
    }

    @Override
    public void onError(String message) {
        fragment.loggingOut = false;
        view.setEnabled(true);
        Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
    }
}
