/*
 * Watches selection in the topic grid and, from the selected position, switches the screen between
 * its expanded and collapsed header states. It also starts loading the next page when the
 * selection nears the end. Each selection stores its position in the fragment. The prefetch sets
 * loading and page, and TopicPageCallback later settles both.
 */
package com.alsavel.androidtv.view.fragment;

import com.alsavel.androidtv.R;

import androidx.recyclerview.widget.RecyclerView;
import com.rubensousa.dpadrecyclerview.ChildAlignment;
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener;

public final class TopicScrollListener implements OnViewHolderSelectedListener {
    public final TopicFragment topicFragment;

    public TopicScrollListener(TopicFragment topicFragment) {
        this.topicFragment = topicFragment;
    }

    @Override
    public void onViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subPosition) {
        // A null holder, meaning nothing is selected, is ignored.
        if (child != null) {
            onScrollChanged(child);
        }
    }

    public final void onScrollChanged(RecyclerView.ViewHolder viewHolder) {
        TopicFragment host = topicFragment;
        int position = viewHolder.getPosition();
        // -1 is RecyclerView's value for an item with no position.
        if (position != -1) {
            host.selectedPosition = position;
            // With rows of 7, position / 7 is the row, so positions 0 to 6 (row 0) show the
            // expanded header and any later row shows the collapsed one.
            if (position / 7 <= 0) {
                // The state, alignment and back button change only when the layout is not already
                // in the target state, so repeated selections within one zone do nothing.
                if (host.motionLayout.getCurrentState() != R.id.topic_expanded) {
                    host.motionLayout.transitionToStart();
                    host.primaryList.setChildAlignment(new ChildAlignment(0, 0.0f, true, false, false));
                    host.backButton.setTitle(host.getString(R.string.search));
                    host.backButton.setIcon(R.drawable.ic_search);
                }
            } else if (host.motionLayout.getCurrentState() != R.id.busy) {
                host.motionLayout.transitionToEnd();
                // A negative offset the size of the first-row dimension shifts the selected item's
                // alignment while collapsed.
                host.primaryList.setChildAlignment(new ChildAlignment(-host.getResources().getDimensionPixelSize(R.dimen.ro_list_first_offset), 0.0f, true, false, false));
                host.backButton.setTitle(host.titleLabel.getText().toString());
                host.backButton.setIcon(R.drawable.ic_home_24dp);
            }
            // Prefetch starts within the last 7 loaded items, so with 40 items position 33
            // triggers it. loading blocks a second request, and page stops at totalPages.
            if (position >= host.shelfAdapter.getItemCount() - 7 && !host.loading) {
                int nextPage = host.page;
                if (nextPage < host.totalPages) {
                    host.loading = true;
                    host.page = nextPage + 1;
                    host.fetchMovies(true);
                }
            }
        }
    }
}
