/*
 * Holder whose whole item view is the D-pad tab list, so the inflated layout's root must be a
 * DpadRecyclerView or the constructor's cast fails.
 */
package com.alsavel.androidtv.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

/**
 * One filter group row of the topic screen: its tabs list. topicListener is the topic screen's
 * click listener, through which a tab click reaches the TopicFragment.
 */
public final class FilterPanel extends RecyclerView.ViewHolder {
    public final DpadRecyclerView tabList;
    /**
     * Not final: FilterGroupAdapter assigns it on each bind.
     */
    public Object topicListener;

    public FilterPanel(View itemView) {
        super(itemView);
        tabList = (DpadRecyclerView) itemView;
    }
}
