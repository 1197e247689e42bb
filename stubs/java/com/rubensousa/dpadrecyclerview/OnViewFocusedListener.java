// Stands in for the DpadRecyclerView library (com.rubensousa:dpadrecyclerview), which no registry
// serves: same package, interface and method names as the real OnViewFocusedListener.
package com.rubensousa.dpadrecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Told when a view inside an item of a DpadRecyclerView takes focus. */
public interface OnViewFocusedListener {

    void onViewFocused(RecyclerView.ViewHolder parent, View child);
}
