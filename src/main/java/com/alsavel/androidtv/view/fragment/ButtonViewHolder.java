package com.alsavel.androidtv.view.fragment;

import E1.q0_2;

import android.view.View;

import com.alsavel.androidtv.view.RoButton;

/**
 * The button is looked up once, at construction time.
 */
public final class ButtonViewHolder extends q0_2 {

    public final RoButton button;

    public ButtonViewHolder(View view) {
        super(view);
        this.button = (RoButton) view.findViewById(2131427486);
    }
}
