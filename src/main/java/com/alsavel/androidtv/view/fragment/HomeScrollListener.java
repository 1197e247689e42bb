/*
 * Reacts to selection changes in the home rows list. It restores the selected row's opacity, fades
 * that row in when the selection moves upward, shows the header and footer only at row 0, records
 * the position on the fragment, and asks for the next page when the selection is within two rows
 * of the end. lastPosition carries the previous selection between calls so that upward moves can
 * be detected.
 */
package com.alsavel.androidtv.view.fragment;

import android.view.View;

import androidx.annotation.Nullable;

import androidx.recyclerview.widget.RecyclerView;

import com.rubensousa.dpadrecyclerview.DpadRecyclerView;
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener;

import app.home.HomeViewModel;
import app.home.MoreListsCallback;
import app.home.views.HomeViews;

/**
 * Top-level scroll listener for the main rows. Animates rows above the focused row to α 0.01,
 * requests the next page of rows when nearing the end of the list, and toggles the
 * header/footer visibility based on whether row 0 is selected.
 */
public final class HomeScrollListener implements OnViewHolderSelectedListener {

    public final HomeFragment fragment;
    public final HomeViews views;
    /**
     * -1 means no selection has been seen yet, so the first call is never treated as an upward
     * move.
     */
    public int lastPosition = -1;

    public HomeScrollListener(HomeFragment fragment, HomeViews views) {
        this.fragment = fragment;
        this.views = views;
    }

    public void onScrollStarted(@Nullable DpadRecyclerView dpadRecyclerView) {
        // no-op
    }

    @Override
    public void onViewHolderSelected(@Nullable RecyclerView dpadRecyclerView,
                                     @Nullable RecyclerView.ViewHolder holder,
                                     int position, int subPosition) {
        if (holder != null) {
            View focusedView = holder.itemView;
            focusedView.animate().cancel();
            focusedView.setAlpha(1.0f);
        }
        // For example, going from lastPosition 3 to position 2 restarts the row at 0.25 alpha and
        // fades it to full over 350 ms.
        if (lastPosition > position && holder != null) {
            View focusedView = holder.itemView;
            focusedView.setAlpha(0.25f);
            focusedView.animate().alpha(1.0f).setDuration(350).start();
        }

        View headerView = views.headerView;
        View footerView = views.footerView;
        if (position > 0) {
            if (footerView != null) footerView.setVisibility(View.INVISIBLE);
            if (headerView != null) headerView.setVisibility(View.INVISIBLE);
        } else {
            if (footerView != null) footerView.setVisibility(View.VISIBLE);
            if (headerView != null) headerView.setVisibility(View.VISIBLE);
        }

        // The rows observer reads this value to restore the selection after the adapter's list is
        // replaced.
        fragment.pendingPosition = position;

        // With 10 items, positions 8 and 9 qualify. loadingCollections is set before the request,
        // so repeated selections cannot start a second fetch while it is true. lastPageLoaded
        // blocks any further fetches.
        if (fragment.rowAdapter != null
                && position >= fragment.rowAdapter.getItemCount() - 2) {
            HomeViewModel viewModel = fragment.viewModel;
            if (viewModel != null && !viewModel.loadingCollections && !viewModel.lastPageLoaded) {
                viewModel.loadingCollections = true;
                // Pre-increment, so if page was 1, page 2 is requested.
                int page = ++viewModel.page;
                MoreListsCallback callback = new MoreListsCallback(viewModel);
                viewModel.homeApi.fetchLatestMovies(page, callback);
            }
        }
        lastPosition = position;
    }

    public void updateItemAlpha(DpadRecyclerView view, RecyclerView.ViewHolder holder) {
        int holderPos = holder.getPosition();
        int selectedPos = view.getSelectedPosition();
        View holderView = holder.itemView;
        holderView.animate().cancel();
        // Rows above the selection fade out; the selected row and the rows below it snap back to
        // full opacity with no animation.
        if (holderPos < selectedPos) {
            holderView.animate().alpha(0.01f).setDuration(350).start();
        } else {
            holderView.setAlpha(1.0f);
        }
    }
}
