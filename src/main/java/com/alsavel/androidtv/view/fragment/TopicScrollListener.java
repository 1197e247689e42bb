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
        if (child != null) {
            onScrollChanged(child);
        }
    }

    /**
     * Called with the newly selected holder. A position of -1 means none and is ignored.
     */
    public final void onScrollChanged(RecyclerView.ViewHolder viewHolder) {
        TopicFragment outer = topicFragment;
        outer.getClass();
        int position = viewHolder.getPosition();
        if (position != -1) {
            outer.selectedPosition = position;
            // Positions 0 to 6 expand the header, and 7 or more collapse it and shift the list up
            // by the dimension. The state checks keep each change from repeating on every
            // selection.
            if (position / 7 <= 0) {
                if (outer.motionLayout.getCurrentState() != R.id.topic_expanded) {
                    outer.motionLayout.transitionToStart();
                    outer.primaryList.setChildAlignment(new ChildAlignment(0, 0.0f, true, false, false));
                    outer.backButton.setTitle(outer.getString(2132017443));
                    outer.backButton.setIcon(2131231073);
                }
            } else if (outer.motionLayout.getCurrentState() != R.id.busy) {
                outer.motionLayout.transitionToEnd();
                outer.primaryList.setChildAlignment(new ChildAlignment(-outer.getResources().getDimensionPixelSize(2131165515), 0.0f, true, false, false));
                outer.backButton.setTitle(outer.titleLabel.getText().toString());
                outer.backButton.setIcon(2131231072);
            }
            // Prefetch starts within the last 7 loaded items, so with 40 items position 33
            // triggers it. loading blocks a second request, and page stops at loadedPages.
            if (position >= outer.shelfAdapter.getItemCount() - 7 && !outer.loading) {
                int nextPage = outer.page;
                if (nextPage < outer.loadedPages) {
                    outer.loading = true;
                    outer.page = nextPage + 1;
                    outer.fetchMovies(true);
                }
            }
        }
    }
}
