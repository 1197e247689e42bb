package ui.player;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import dpad.DpadItemListener;

public final class DpadScrollListener implements DpadItemListener {
    public final EpisodeListFragment player;

    public DpadScrollListener(EpisodeListFragment player) {
        this.player = player;
    }

    @Override
    public void onScrolled(@NonNull DpadRecyclerView recyclerView, @Nullable RecyclerView.ViewHolder itemHolder,
            int position) {
        if (player.emptyView != null) {
            player.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemEvent(DpadRecyclerView dpadRecyclerView, RecyclerView.ViewHolder itemHolder) {
    }

    @Override
    public void onListEvent(DpadRecyclerView dpadRecyclerView) {
    }
}
