/*
 * A RecyclerView that never takes focus and lets none of its items take it, so D-pad focus passes
 * over the list.
 */
package com.alsavel.androidtv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RoRecyclerView extends RecyclerView {

    public RoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }
}
