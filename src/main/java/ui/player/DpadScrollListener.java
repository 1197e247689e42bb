/*
 * Selection listener for a DpadRecyclerView in the episode fragment. Every selection, even one
 * with a null holder, makes the fragment's emptyView visible. The item and list event hooks do
 * nothing.
 */
package ui.player;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener;

public final class DpadScrollListener implements OnViewHolderSelectedListener {
    public final EpisodeListFragment fragment;

    public DpadScrollListener(EpisodeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewHolderSelected(@NonNull RecyclerView recyclerView, @Nullable RecyclerView.ViewHolder itemHolder,
            int position, int subPosition) {
        // emptyView may be unbound, so it is null-checked on each selection.
        if (fragment.emptyView != null) {
            fragment.emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void onItemEvent(DpadRecyclerView dpadRecyclerView, RecyclerView.ViewHolder itemHolder) {
    }

    public void onListEvent(DpadRecyclerView dpadRecyclerView) {
    }
}
