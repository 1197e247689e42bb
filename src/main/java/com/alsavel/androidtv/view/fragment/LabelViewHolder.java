/*
 * Row view holder that looks up its TextView once, by R.id.row_text, so that binding code never
 * has to search the row again.
 */
package com.alsavel.androidtv.view.fragment;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

import com.alsavel.androidtv.R;

public final class LabelViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;

    public LabelViewHolder(View itemView) {
        super(itemView);
        this.textView = itemView.findViewById(R.id.row_text);
    }
}
