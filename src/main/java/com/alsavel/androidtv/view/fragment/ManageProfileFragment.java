/*
 * Shows a profile screen with a favourites tab and an account tab, whose content is a child
 * fragment placed in content_container. The starting tab comes from the "tab" argument, and the
 * background colour comes from the premium flag in the "auth" preferences. selectTab keeps
 * currentTab, the tabs' selected state and the child fragment in step. updateTabColors recolours
 * both labels whenever selection or focus changes.
 */
package com.alsavel.androidtv.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.alsavel.androidtv.R;
import com.alsavel.androidtv.view.RoBackButton;

public class ManageProfileFragment extends androidx.fragment.app.Fragment {

    public TextView favoriteTab;
    public TextView accountTab;
    /**
     * Holds "FAVORITE" or "ACCOUNT"; selectTab maps any other value to "FAVORITE".
     */
    public String currentTab = "FAVORITE";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing "tab" key falls back to FAVORITE, and an unknown value is normalised later
            // by selectTab.
            currentTab = getArguments().getString("tab", "FAVORITE");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_profile, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A missing flag counts as not premium and gives the default home background.
        boolean isPremium = requireContext()
                .getSharedPreferences("auth", Context.MODE_PRIVATE)
                .getBoolean("user_is_premium", false);
        view.setBackgroundColor(isPremium
                ? androidx.core.content.ContextCompat.getColor(requireContext(), R.color.home_background_premium)
                : androidx.core.content.ContextCompat.getColor(requireContext(), R.color.home_background));

        RoBackButton backButton = view.findViewById(R.id.back_button);
        favoriteTab = view.findViewById(R.id.tab_favorite);
        accountTab = view.findViewById(R.id.tab_account);

        if (backButton != null) {
            backButton.setOnClickListener(new BackClickListener());
        }

        // One listener serves both tabs: any clicked view other than favoriteTab selects ACCOUNT.
        View.OnClickListener tabClick = v -> {
            String tabName = (v == favoriteTab) ? "FAVORITE" : "ACCOUNT";
            selectTab(tabName);
        };
        favoriteTab.setOnClickListener(tabClick);
        accountTab.setOnClickListener(tabClick);

        // Focus changes only recolour the labels; moving focus onto a tab does not switch the
        // content.
        favoriteTab.setOnFocusChangeListener((v, hasFocus) -> {
            updateTabColors();
        });
        accountTab.setOnFocusChangeListener((v, hasFocus) -> {
            updateTabColors();
        });

        // Fills the content container for the initial tab. view.post defers focusing the favourite
        // tab until after layout, then recolours for the new focus.
        selectTab(currentTab);
        view.post(() -> {
            favoriteTab.requestFocus();
            updateTabColors();
        });
    }

    /**
     * Example: with currentTab "ACCOUNT" and a child already in content_container,
     * selectTab("ACCOUNT") only refreshes selection and colours, while selectTab("FAVORITE")
     * replaces the child with a new BookmarksFragment.
     */
    public final void selectTab(String tabName) {
        boolean isAccount = "ACCOUNT".equals(tabName);
        String newTab = isAccount ? "ACCOUNT" : "FAVORITE";

        // On the first call from onViewCreated the container is empty, so even the tab that
        // currentTab already names gets its fragment.
        boolean hasExistingFragment = getChildFragmentManager().findFragmentById(R.id.content_container) != null;
        boolean sameTabAlreadyFilled = newTab.equals(currentTab) && hasExistingFragment;

        // currentTab and the selected flags are updated before the early return, so they stay
        // consistent on both paths.
        currentTab = newTab;
        favoriteTab.setSelected("FAVORITE".equals(currentTab));
        accountTab.setSelected(isAccount);
        updateTabColors();

        if (sameTabAlreadyFilled) {
            return;
        }

        androidx.fragment.app.Fragment newFragment = isAccount ? new ProfileFragment2() : new BookmarksFragment();

        // commit() is asynchronous, so the new child appears once the transaction runs, not when
        // this method returns.
        getChildFragmentManager().beginTransaction().replace(R.id.content_container, newFragment, null).commit();
    }

    /**
     * A tab uses the active colour while it is focused or selected, so the selected tab stays
     * highlighted after focus leaves it.
     */
    public final void updateTabColors() {
        final int activeColor = Color.BLACK;
        final int inactiveColor = -1191182337;

        boolean isFavoriteActive = favoriteTab.isFocused() || favoriteTab.isSelected();
        boolean isAccountActive = accountTab.isFocused() || accountTab.isSelected();

        favoriteTab.setTextColor(isFavoriteActive ? activeColor : inactiveColor);
        accountTab.setTextColor(isAccountActive ? activeColor : inactiveColor);
    }
}
