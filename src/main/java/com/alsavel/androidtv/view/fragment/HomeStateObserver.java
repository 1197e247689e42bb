package com.alsavel.androidtv.view.fragment;

import android.view.View;
import android.widget.Toast;

import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;

import app.home.ui.HomeSectionAdapter;
import app.home.views.HomeViews;
import app.task.TaskRunnable;
import com.alsavel.androidtv.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Discriminator-based observer shared by the home-rows LiveData and
 * the home-status text LiveData.
 *
 *  Kind 0 = home rows: diffs the new section list into the row adapter,
 *           re-selects the previous focus and hides the loading view once
 *           rows are present.
 *  Other  = status text: shows an error toast and the empty view when a
 *           status is set; restores the rows when it is cleared.
 */
public final class HomeStateObserver implements Observer<Object> {

    public final HomeFragment fragment;
    public final HomeViews views;
    public final int kind;

    public HomeStateObserver(HomeFragment fragment, HomeViews views, int kind) {
        this.fragment = fragment;
        this.views = views;
        this.kind = kind;
    }

    /**
     * The value is a List for kind 0 and a String for any other kind. A value of the wrong type
     * throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0:
                // Sections LiveData: diff the row adapter.
                List newSections = (List) value;
                HomeSectionAdapter adapter = fragment.rowAdapter;
                // Nothing happens before the row adapter exists. The new list is dropped, not kept
                // for later.
                if (adapter == null) {
                    return;
                }
                // A null value is treated as an empty list. The adapter gets its own ArrayList
                // rather than the LiveData's list.
                List resolved = newSections != null ? newSections : new ArrayList<>();
                ArrayList oldList = adapter.sections;
                adapter.sections = new ArrayList<>(resolved);
                // An empty or null old list skips diffing, because every row is new. A single
                // notifyDataSetChanged is used instead.
                if (oldList != null && !oldList.isEmpty()) {
                    AppHelper diffCallback = new AppHelper(adapter, oldList);
                    DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                DpadRecyclerView rowsView = views.rowsView;
                // Focus is restored only when the rows view has no selection. The saved position
                // is clamped to the last row: saved 12 with 5 rows selects 4, and 0 rows selects
                // 0.
                if (rowsView != null && fragment.pendingPosition >= 0) {
                    if (rowsView.getSelectedPosition() == -1) {
                        rowsView.setSelectedPosition(
                                Math.min(fragment.pendingPosition,
                                        Math.max(0, fragment.rowAdapter.getItemCount() - 1)));
                    }
                }
                View rowsRoot = fragment.requireBinding().rowsView;
                if (rowsRoot != null) {
                    rowsRoot.post(new TaskRunnable(fragment, rowsRoot, 17, false));
                }
                fragment.onRowsChanged();
                View progressViewLoading;
                // The loading view is dismissed only when real rows arrived and it is still
                // showing.
                if ((progressViewLoading = views.progressView) != null
                        && newSections != null
                        && !newSections.isEmpty()
                        && progressViewLoading.getVisibility() == View.VISIBLE) {
                    rowsView.post(new TaskRunnable(fragment, views, 16, false));
                }
                return;
            default:
                // Status string LiveData: show Toast for errors, clear overlays when ready
                String status = (String) value;
                HomeFragment host = fragment;
                HomeViews homeViews = views;
                View rowsView2 = homeViews.rowsView;
                View emptyView = homeViews.emptyView;
                // A non-null status puts the empty view in place of the rows and fades the
                // overlay. A null status brings the rows back.
                if (status != null) {
                    Toast.makeText(host.requireContext(), status, Toast.LENGTH_SHORT).show();
                    if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
                    if (rowsView2 != null) rowsView2.setVisibility(View.GONE);
                    HomeFragment.fadeOutOverlay(homeViews);
                } else {
                    if (emptyView != null) emptyView.setVisibility(View.GONE);
                    if (rowsView2 != null) rowsView2.setVisibility(View.VISIBLE);
                }
        }
    }
}
