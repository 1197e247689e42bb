// Stands in for the DpadRecyclerView library (com.rubensousa:dpadrecyclerview), which no registry
// serves: same package, class and public member names as the real DpadRecyclerView, with only the
// members this app calls. The work is done for real but small: a PivotLayoutManager (see there)
// keeps one selected position, tells the selection listeners when the focused item changes and
// scrolls the selected item to the parent/child alignment keyline; focus entering the list goes to
// the selected item; focus may leave through the list's ends and sides only where allowed.
package com.rubensousa.dpadrecyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rubensousa.dpadrecyclerview.layoutmanager.PivotLayoutManager;

public class DpadRecyclerView extends RecyclerView {

    private boolean focusOutFront = true;
    private boolean focusOutBack = true;
    private boolean focusOutSideFront = true;
    private boolean focusOutSideBack = true;
    // Kept for the callers; this stand-in aligns at once, so no move or alignment ever queues.
    private int smoothScrollMaxPendingMoves = 10;
    private int smoothScrollMaxPendingAlignments = Integer.MAX_VALUE;

    public DpadRecyclerView(Context context) {
        this(context, null);
    }

    public DpadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DpadRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // android:orientation, app:spanCount and app:reverseLayout from the layout, as the library reads them.
        setLayoutManager(new PivotLayoutManager(LayoutManager.getProperties(context, attrs, defStyleAttr, 0)));
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    private PivotLayoutManager requireLayout() {
        return (PivotLayoutManager) getLayoutManager();
    }

    public void setSpanCount(int spanCount) {
        requireLayout().setSpanCount(spanCount);
    }

    public int getSpanCount() {
        return requireLayout().getSpanCount();
    }

    public void setOrientation(int orientation) {
        requireLayout().setOrientation(orientation);
    }

    public void setFocusOutAllowed(boolean throughFront, boolean throughBack) {
        focusOutFront = throughFront;
        focusOutBack = throughBack;
    }

    public void setFocusOutSideAllowed(boolean throughFront, boolean throughBack) {
        focusOutSideFront = throughFront;
        focusOutSideBack = throughBack;
    }

    public void setParentAlignment(ParentAlignment alignment) {
        setParentAlignment(alignment, false);
    }

    public void setParentAlignment(ParentAlignment alignment, boolean smooth) {
        requireLayout().setParentAlignment(alignment, smooth);
    }

    public ParentAlignment getParentAlignment() {
        return requireLayout().getParentAlignment();
    }

    public void setChildAlignment(ChildAlignment alignment) {
        setChildAlignment(alignment, false);
    }

    public void setChildAlignment(ChildAlignment alignment, boolean smooth) {
        requireLayout().setChildAlignment(alignment, smooth);
    }

    public ChildAlignment getChildAlignment() {
        return requireLayout().getChildAlignment();
    }

    public void setExtraLayoutSpaceStrategy(ExtraLayoutSpaceStrategy strategy) {
        requireLayout().setExtraLayoutSpaceStrategy(strategy);
    }

    public void setSmoothScrollMaxPendingMoves(int maxPendingMoves) {
        smoothScrollMaxPendingMoves = maxPendingMoves;
    }

    public int getSmoothScrollMaxPendingMoves() {
        return smoothScrollMaxPendingMoves;
    }

    public void setSmoothScrollMaxPendingAlignments(int maxPendingAlignments) {
        smoothScrollMaxPendingAlignments = maxPendingAlignments;
    }

    public int getSmoothScrollMaxPendingAlignments() {
        return smoothScrollMaxPendingAlignments;
    }

    public void setSelectedPosition(int position) {
        requireLayout().selectPosition(position, false);
    }

    public void setSelectedPositionSmooth(int position) {
        requireLayout().selectPosition(position, true);
    }

    public int getSelectedPosition() {
        return requireLayout().getSelectedPosition();
    }

    public void addOnViewHolderSelectedListener(OnViewHolderSelectedListener listener) {
        requireLayout().addOnViewHolderSelectedListener(listener);
    }

    public void removeOnViewHolderSelectedListener(OnViewHolderSelectedListener listener) {
        requireLayout().removeOnViewHolderSelectedListener(listener);
    }

    public void clearOnViewHolderSelectedListeners() {
        requireLayout().clearOnViewHolderSelectedListeners();
    }

    public void addOnViewFocusedListener(OnViewFocusedListener listener) {
        requireLayout().addOnViewFocusedListener(listener);
    }

    public void removeOnViewFocusedListener(OnViewFocusedListener listener) {
        requireLayout().removeOnViewFocusedListener(listener);
    }

    public void clearOnViewFocusedListeners() {
        requireLayout().clearOnViewFocusedListeners();
    }

    /** A focus request on the list itself goes to the selected item first. */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View selected = requireLayout().findViewByPosition(getSelectedPosition());
        if (selected != null && selected.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /** Keeps focus on the current item when it would leave the list through a side not allowed. */
    @Override
    public View focusSearch(View focused, int direction) {
        View result = super.focusSearch(focused, direction);
        if (result == null || isInside(result)) {
            return result;
        }
        boolean vertical = requireLayout().getOrientation() == VERTICAL;
        int back = vertical ? FOCUS_DOWN : FOCUS_RIGHT;
        int front = vertical ? FOCUS_UP : FOCUS_LEFT;
        int sideBack = vertical ? FOCUS_RIGHT : FOCUS_DOWN;
        int sideFront = vertical ? FOCUS_LEFT : FOCUS_UP;
        boolean allowed = direction == back ? focusOutBack
                : direction == front ? focusOutFront
                : direction == sideBack ? focusOutSideBack
                : direction == sideFront ? focusOutSideFront
                : true;
        return allowed ? result : focused;
    }

    private boolean isInside(View view) {
        for (Object p = view; p instanceof View; p = ((View) p).getParent()) {
            if (p == this) {
                return true;
            }
        }
        return false;
    }
}
