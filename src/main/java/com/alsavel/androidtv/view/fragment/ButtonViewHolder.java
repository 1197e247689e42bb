/*
 * Holds the RoButton found by R.id.item_button in an inflated row, so the part list in
 * SelectionAdapter can set its label, selection and click listener.
 */
package com.alsavel.androidtv.view.fragment;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.view.RoButton;

public final class ButtonViewHolder extends RecyclerView.ViewHolder {

    public final RoButton button;

    public ButtonViewHolder(View view) {
        super(view);
        this.button = view.findViewById(R.id.item_button);
    }
}
