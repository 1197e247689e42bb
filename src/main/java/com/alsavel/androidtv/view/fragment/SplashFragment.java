/*
 * Shows the splash screen and leaves its decisions to a StartupViewModel kept in the fragment's
 * ViewModelStore. The view model's session check runs with false when the view is created and on
 * every pause after the first, and with true when the continue button is clicked. Its
 * startupAction is observed by a SplashStateObserver for as long as the view lives, and the logo
 * opens the login screen instead.
 */
package com.alsavel.androidtv.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;


import com.alsavel.androidtv.R;
import com.alsavel.androidtv.view.activity.MainActivity;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import androidx.navigation.Navigation;

public final class SplashFragment extends Fragment implements View.OnClickListener
{
    public StartupViewModel splashViewModel;
    public Group secondaryGroup;
    public Group primaryGroup;
    public View logoView;
    public View continueButton;
    public LinearLayout loadingLayout;
    public final int layoutRes;
    /**
     * Starts true in the constructor, so the first onPause skips the session check and every later
     * pause runs it.
     */
    public boolean skipNextPause;

    public SplashFragment()
    {
        this(R.layout.fragment_splash);
    }

    /**
     * The layout id is fixed at construction; the no-argument constructor uses fragment_splash.
     */
    public SplashFragment(int layoutRes)
    {
        this.layoutRes = layoutRes;
        this.skipNextPause = true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(this.layoutRes, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ViewModelStore owner;
        ViewModelProvider.Factory factory;
        CreationExtras extras;
        ViewModelProvider provider;
        KClass modelClass;
        String key;

        // Builds the provider by hand from the fragment's own store, default factory and creation
        // extras.
        owner = this.getViewModelStore();
        factory = this.getDefaultViewModelProviderFactory();
        extras = this.getDefaultViewModelCreationExtras();
        provider = new ViewModelProvider(owner, factory, extras);

        modelClass = Reflection.getOrCreateKotlinClass(StartupViewModel.class);
        key = modelClass.getQualifiedName();
        // A class with no qualified name cannot be turned into a key, so it is rejected.
        if (key == null)
        {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }

        // The key is the default-key prefix plus the qualified class name, the same key
        // ViewModelProvider.get(Class) uses, so a lookup of StartupViewModel by class in this
        // store returns this instance.
        this.splashViewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(key), StartupViewModel.class);

        // Both the context and the first check are skipped when the fragment has no context.
        if (this.getContext() != null)
        {
            this.splashViewModel.context = this.getContext();
            this.splashViewModel.checkSession(false);
        }

        this.secondaryGroup = view.findViewById(R.id.secondaryGroup);
        this.primaryGroup = view.findViewById(R.id.primaryGroup);
        this.loadingLayout = view.findViewById(R.id.loadingLayout);
        this.logoView = view.findViewById(R.id.logoView);
        this.continueButton = view.findViewById(R.id.continueButton);

        this.logoView.setOnClickListener(this);
        this.continueButton.setOnClickListener(this);

        // Observed with the view's lifecycle owner, so it is tied to this view and not to the
        // fragment.
        this.splashViewModel.startupAction.observe(this.getViewLifecycleOwner(),
                new SplashStateObserver(this, 1));
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        boolean isMainActivity = this.getActivity() instanceof MainActivity;

        // Example: on the first pause after creation skipNextPause is true, so no check runs and
        // the flag turns false; the next pause calls checkSession(false).
        if (!this.skipNextPause && this.splashViewModel != null)
        {
            this.splashViewModel.checkSession(false);
        }

        this.skipNextPause = false;
    }

    @Override
    public final void onClick(View view)
    {
        Integer viewId;
        // A null view gives a null id, which matches neither branch.
        if (view != null)
        {
            viewId = view.getId();
        } else
        {
            viewId = null;
        }

        if (viewId != null && viewId.intValue() == R.id.logoView)
        {
            Navigation.findNavController(this.requireView()).navigate(R.id.action_splashFragment_to_loginFragment, null);
        } else if (viewId != null && viewId.intValue() == R.id.continueButton)
        {
            // Hides the loading layout before asking for a session check with true.
            loadingLayout.setVisibility(View.GONE);
            if (this.splashViewModel != null)
            {
                this.splashViewModel.checkSession(true);
            }
        }

    }
}
