/*
 * Base fragment that holds a view binding while its view exists and turns lifecycle callbacks into
 * optional hooks for subclasses. onCreateView asks the subclass for the binding, runs setupViews
 * and returns the binding's root, and onDestroyView clears the binding. The pause, stop and save
 * hooks run only while a binding is held, so subclasses can use views in them without null checks.
 * onResumeContent runs without that check.
 */
package com.alsavel.androidtv.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.home.views.HomeViews;
import support.ArgRunnable;

public abstract class BaseBindingFragment<B extends HomeViews> extends Fragment {

    public HomeViews binding;

    /**
     * Throws IllegalStateException when binding is null, which is before onCreateView or after
     * onDestroyView.
     */
    public final HomeViews requireBinding() {
        HomeViews homeViews = this.binding;
        if (homeViews != null) {
            return homeViews;
        }
        throw new IllegalStateException("binding");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // setupViews runs right after the binding is set and before the root is returned, so it
        // can use binding but the view is not yet attached.
        this.binding = createBinding(layoutInflater, viewGroup);
        setupViews();
        return this.binding.root;
    }

    public abstract HomeViews createBinding(LayoutInflater layoutInflater, ViewGroup viewGroup);

    public void setupViews() {
    }

    public void onViewReady() {
    }

    public void onResumeContent() {
    }

    public void onPauseContent() {
    }

    public void onStopContent() {
    }

    public void saveContentState(Bundle bundle) {
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        onViewReady();
        // onViewReady runs first, and the posted runnable runs later on the UI thread, after
        // onViewCreated has returned.
        view.post(new ArgRunnable(this, 23));
    }

    @Override
    public final void onDestroyView() {
        // Clearing the binding releases the view references while the fragment itself may stay
        // alive on the back stack.
        this.binding = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeContent();
    }

    @Override
    public void onPause() {
        if (this.binding != null) {
            onPauseContent();
        }
        super.onPause();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (this.binding != null) {
            saveContentState(bundle);
        }
    }

    @Override
    public void onStop() {
        if (this.binding != null) {
            onStopContent();
        }
        super.onStop();
    }
}
