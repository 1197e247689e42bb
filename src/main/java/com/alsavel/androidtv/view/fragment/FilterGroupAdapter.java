/*
 * Adapts filter groups to rows. Each row's holder is a FilterPanel, and every bind gives its tab
 * list a fresh SelectionAdapter over that group's options. The panel gets the shared topic
 * listener before its adapter is built. The FilterCallback passed in refers back to the panel,
 * which is how a tab click reaches the listener.
 */
package com.alsavel.androidtv.view.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.model.FilterGroup;

import java.util.List;

import filter.FilterCallback;

/** The topic screen's filter groups, one row of tabs (SelectionAdapter kind 2) per group. */
public final class FilterGroupAdapter extends RecyclerView.Adapter<FilterPanel> {
    public final List<FilterGroup> groups;
    public final Object topicListener;

    public FilterGroupAdapter(List<FilterGroup> groups, Object topicListener) {
        this.groups = groups;
        this.topicListener = topicListener;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public FilterPanel onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterPanel(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_group, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterPanel panel, int position) {
        // Set on every bind, because a recycled panel may have served another group; the value is
        // the same for all rows.
        panel.topicListener = topicListener;
        panel.tabList.setAdapter(new SelectionAdapter(groups.get(position).getOptions(), new FilterCallback(panel)));
    }
}
