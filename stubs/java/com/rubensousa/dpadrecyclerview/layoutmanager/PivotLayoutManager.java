// Stands in for the DpadRecyclerView library (com.rubensousa:dpadrecyclerview), which no registry
// serves: same package, class and public member names as the real PivotLayoutManager. This small
// version lays items out with RecyclerView's own GridLayoutManager and adds the library's part on
// top: one selected position, selection and focus listeners, and parent/child alignment that
// scrolls the selected item onto the keyline (at once, not animated).
package com.rubensousa.dpadrecyclerview.layoutmanager;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rubensousa.dpadrecyclerview.ChildAlignment;
import com.rubensousa.dpadrecyclerview.ExtraLayoutSpaceStrategy;
import com.rubensousa.dpadrecyclerview.OnViewFocusedListener;
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener;
import com.rubensousa.dpadrecyclerview.ParentAlignment;

import java.util.ArrayList;
import java.util.List;

public class PivotLayoutManager extends GridLayoutManager {

    private final List<OnViewHolderSelectedListener> selectionListeners = new ArrayList<>();
    private final List<OnViewFocusedListener> focusListeners = new ArrayList<>();
    private ParentAlignment parentAlignment = new ParentAlignment();
    private ChildAlignment childAlignment = new ChildAlignment();
    private ExtraLayoutSpaceStrategy extraLayoutSpaceStrategy;
    private RecyclerView recyclerView;
    private int selectedPosition = RecyclerView.NO_POSITION;
    // A selection that still has to be aligned (and told to the listeners) after the next layout.
    private boolean pendingSelection;
    private boolean pendingDispatch;
    private boolean pendingFocus;
    private final Runnable alignPending = this::consumePendingSelection;

    public PivotLayoutManager(RecyclerView.LayoutManager.Properties properties) {
        super(null, Math.max(1, properties.spanCount), properties.orientation, properties.reverseLayout);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeCallbacks(alignPending);
        super.onDetachedFromWindow(view, recycler);
    }

    /**
     * The smooth argument is ignored here; the library uses it to choose an animated scroll onto
     * the new keyline.
     */
    public void setParentAlignment(ParentAlignment alignment, boolean smooth) {
        parentAlignment = alignment;
        requestLayout();
    }

    public ParentAlignment getParentAlignment() {
        return parentAlignment;
    }

    /**
     * The smooth argument is ignored here as well.
     */
    public void setChildAlignment(ChildAlignment alignment, boolean smooth) {
        childAlignment = alignment;
        requestLayout();
    }

    public ChildAlignment getChildAlignment() {
        return childAlignment;
    }

    public void setExtraLayoutSpaceStrategy(ExtraLayoutSpaceStrategy strategy) {
        extraLayoutSpaceStrategy = strategy;
        requestLayout();
    }

    public void addOnViewHolderSelectedListener(OnViewHolderSelectedListener listener) {
        selectionListeners.add(listener);
    }

    public void removeOnViewHolderSelectedListener(OnViewHolderSelectedListener listener) {
        selectionListeners.remove(listener);
    }

    public void clearOnViewHolderSelectedListeners() {
        selectionListeners.clear();
    }

    public void addOnViewFocusedListener(OnViewFocusedListener listener) {
        focusListeners.add(listener);
    }

    public void removeOnViewFocusedListener(OnViewFocusedListener listener) {
        focusListeners.remove(listener);
    }

    public void clearOnViewFocusedListeners() {
        focusListeners.clear();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Selects a position: scrolls it into view, aligns it and gives it focus if the list has it. */
    public void selectPosition(int position, boolean smooth) {
        // The smooth argument is unused here too.
        if (position < 0) {
            selectedPosition = RecyclerView.NO_POSITION;
            return;
        }
        pendingDispatch = pendingDispatch || position != selectedPosition;
        selectedPosition = position;
        pendingSelection = true;
        pendingFocus = recyclerView != null && recyclerView.hasFocus();
        if (findViewByPosition(position) == null) {
            scrollToPosition(position);
        } else if (recyclerView != null && !recyclerView.isComputingLayout()) {
            consumePendingSelection();
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        int count = state.getItemCount();
        if (count == 0) {
            selectedPosition = RecyclerView.NO_POSITION;
            return;
        }
        if (selectedPosition == RecyclerView.NO_POSITION || selectedPosition >= count) {
            selectedPosition = selectedPosition == RecyclerView.NO_POSITION ? 0 : count - 1;
            pendingSelection = true;
            pendingDispatch = true;
        }
        if (pendingSelection && recyclerView != null) {
            recyclerView.removeCallbacks(alignPending);
            recyclerView.post(alignPending);
        }
    }

    private void consumePendingSelection() {
        if (!pendingSelection || recyclerView == null) {
            return;
        }
        pendingSelection = false;
        boolean dispatch = pendingDispatch;
        pendingDispatch = false;
        View view = findViewByPosition(selectedPosition);
        RecyclerView.ViewHolder holder = view == null ? null : recyclerView.getChildViewHolder(view);
        if (dispatch) {
            dispatchSelected(holder, false);
        }
        if (view != null) {
            scrollToKeyline(view);
            if (pendingFocus) {
                view.requestFocus();
            }
        }
        pendingFocus = false;
        if (dispatch) {
            dispatchSelected(holder, true);
        }
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child,
                                       View focused) {
        recyclerView = parent;
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
        boolean changed = position != RecyclerView.NO_POSITION && position != selectedPosition;
        if (changed) {
            selectedPosition = position;
            pendingSelection = false;
            pendingDispatch = false;
            dispatchSelected(holder, false);
        }
        scrollToKeyline(child);
        if (changed) {
            dispatchSelected(holder, true);
        }
        if (focused != null) {
            for (OnViewFocusedListener listener : new ArrayList<>(focusListeners)) {
                listener.onViewFocused(holder, focused);
            }
        }
        return true;
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect,
                                                 boolean immediate, boolean focusedChildVisible) {
        return scrollToKeyline(child);
    }

    /** Focus coming from outside the list goes to the selected item only. */
    @Override
    public boolean onAddFocusables(RecyclerView recyclerView, ArrayList<View> views, int direction,
                                   int focusableMode) {
        if (recyclerView.hasFocus()) {
            return false;
        }
        View selected = findViewByPosition(selectedPosition);
        if (selected == null) {
            return false;
        }
        int before = views.size();
        selected.addFocusables(views, direction, focusableMode);
        return views.size() > before;
    }

    @Override
    protected void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
        if (extraLayoutSpaceStrategy == null) {
            super.calculateExtraLayoutSpace(state, extraLayoutSpace);
            return;
        }
        extraLayoutSpace[0] = extraLayoutSpaceStrategy.calculateStartExtraLayoutSpace(state);
        extraLayoutSpace[1] = extraLayoutSpaceStrategy.calculateEndExtraLayoutSpace(state);
    }

    /**
     * Scrolls so the child's alignment point (child offset plus fraction of its size) meets the
     * parent's keyline (parent offset plus fraction of the list's size). The list's own scroll
     * limits keep it from scrolling past the first or last item.
     */
    private boolean scrollToKeyline(View child) {
        if (recyclerView == null) {
            return false;
        }
        if (recyclerView.isComputingLayout()) {
            // Focus restored inside a layout pass (RecyclerView's focus recovery): scrolling now
            // would start a layout within the layout, so the child is aligned once the pass is over.
            recyclerView.post(() -> scrollToKeyline(child));
            return false;
        }
        boolean vertical = getOrientation() == VERTICAL;
        int start = vertical ? getDecoratedTop(child) : getDecoratedLeft(child);
        int size = vertical ? getDecoratedMeasuredHeight(child) : getDecoratedMeasuredWidth(child);
        int parentSize = vertical ? getHeight() : getWidth();
        float keyline = parentAlignment.getOffset()
                + (parentAlignment.isFractionEnabled() ? parentAlignment.getFraction() * parentSize : 0f);
        float anchor = start + childAlignment.getOffset()
                + (childAlignment.isFractionEnabled() ? childAlignment.getFraction() * size : 0f);
        int delta = Math.round(anchor - keyline);
        if (delta == 0) {
            return false;
        }
        recyclerView.scrollBy(vertical ? 0 : delta, vertical ? delta : 0);
        return true;
    }

    private void dispatchSelected(RecyclerView.ViewHolder holder, boolean aligned) {
        for (OnViewHolderSelectedListener listener : new ArrayList<>(selectionListeners)) {
            if (aligned) {
                // The sub-position is always 0 here, since this stub keeps no sub-positions; the
                // library reports the selected sub-position.
                listener.onViewHolderSelectedAndAligned(recyclerView, holder, selectedPosition, 0);
            } else {
                listener.onViewHolderSelected(recyclerView, holder, selectedPosition, 0);
            }
        }
    }
}
