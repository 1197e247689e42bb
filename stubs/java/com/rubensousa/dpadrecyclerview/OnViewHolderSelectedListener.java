// Stands in for the DpadRecyclerView library (com.rubensousa:dpadrecyclerview), which no registry
// serves: same package, interface and method names as the real OnViewHolderSelectedListener.
package com.rubensousa.dpadrecyclerview;

import androidx.recyclerview.widget.RecyclerView;

/** Told when the selected item of a DpadRecyclerView changes, and again once it is aligned. */
public interface OnViewHolderSelectedListener {

    default void onViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position,
                                      int subPosition) {
    }

    default void onViewHolderSelectedAndAligned(RecyclerView parent, RecyclerView.ViewHolder child,
                                                int position, int subPosition) {
    }
}
