/*
 * Holds one RecyclerView row and caches its RoButton, looked up once by the grid_button id so
 * binding code need not search again.
 */
package com.alsavel.androidtv.view.fragment;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.view.RoButton;

public final class ButtonViewHolder2 extends RecyclerView.ViewHolder {
    public final RoButton button;
    public ButtonViewHolder2(View itemView) {
        super(itemView);
        button = itemView.findViewById(R.id.grid_button);
    }
}
