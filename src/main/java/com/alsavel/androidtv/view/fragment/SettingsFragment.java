/*
 * Shows the settings screen: a background chosen by the stored premium flag, an AppVersionFragment
 * placed in content_container, a back button that navigates up, and first focus given to the
 * button grid.
 */
package com.alsavel.androidtv.view.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.navigation.Navigation;
import com.alsavel.androidtv.R;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // Only the back button is handled, and only while a view exists to find the NavController
        // from.
        if (view.getId() == R.id.back_button && getView() != null) {
            Navigation.findNavController(getView()).navigateUp();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SharedPreferences prefs = requireContext().getSharedPreferences("auth",
                android.content.Context.MODE_PRIVATE);
        if (prefs.getBoolean("user_is_premium", false)) {
            view.setBackgroundResource(R.color.home_background_premium);
        } else {
            view.setBackgroundResource(R.color.home_background);
        }

        // replace removes whatever child sits in content_container, so a recreated view holds one
        // AppVersionFragment; commit applies the change later, not at once.
        getChildFragmentManager().beginTransaction().replace(R.id.content_container, new AppVersionFragment(), null).commit();

        View gridContainer = view.findViewById(R.id.button_grid);
        View backButton = view.findViewById(R.id.back_button);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }

        if (gridContainer != null) {
            // Posted to the grid so the focus runnable runs after this method has returned.
            gridContainer.post(new FocusRunnable(gridContainer, 0));
        }
    }
}
