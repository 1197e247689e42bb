package com.alsavel.androidtv.view.fragment;

import E1.q0_2;

import android.view.View;
import android.widget.TextView;

import com.alsavel.androidtv.R;

/**
 * Single-text row holder. textView is null if the layout lacks row_text.
 */
public final class LabelViewHolder extends q0_2 {
    public final TextView textView;

    public LabelViewHolder(View itemView) {
        super(itemView);
        this.textView = itemView.findViewById(R.id.row_text);
    }
}
