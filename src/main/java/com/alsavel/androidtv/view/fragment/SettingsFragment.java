package com.alsavel.androidtv.view.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.navigation.Navigation;

/**
 * Settings screen. The background depends on the premium flag, and an AppVersionFragment is placed
 * in a child container.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        if (view.getId() == 2131427477 && getView() != null) {
            Navigation.findNavController(getView()).navigateUp();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131624018, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SharedPreferences prefs = requireContext().getSharedPreferences("auth",
                android.content.Context.MODE_PRIVATE);
        // A missing "user_is_premium" key counts as not premium.
        if (prefs.getBoolean("user_is_premium", false)) {
            view.setBackgroundResource(2131099719);
        } else {
            view.setBackgroundResource(2131099703);
        }

        // Child fragment manager, so the nested fragment's lifecycle follows this fragment's.
        getChildFragmentManager().beginTransaction().replace(2131427577, new AppVersionFragment(), null).commit();

        View gridContainer = view.findViewById(2131427536);
        View backButton = view.findViewById(2131427477);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }

        if (gridContainer != null) {
            // Focus is posted so the grid container has been laid out first.
            gridContainer.post(new FocusRunnable(gridContainer, 0));
        }
    }
}
