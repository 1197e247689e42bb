/*
 * Button that shows a tick at its end only while focused and keeps its start drawable in both
 * states.
 */
package com.alsavel.androidtv.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.alsavel.androidtv.R;

public class RoButtonCheckable extends RoButton {
    public RoButtonCheckable(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A size of zero or less from the attributes falls back to the mini icon dimension.
        if (getDrawableSize() <= 0) {
            setDrawableSize(getResources().getDimensionPixelSize(R.dimen.icon_size_mini));
        }
        setEndDrawable(getContext().getDrawable(R.drawable.ic_tick));
        Drawable endDrawable = getEndDrawable();
        if (endDrawable != null) {
            // Bounds are set by hand because setCompoundDrawables draws with each drawable's
            // existing bounds rather than its intrinsic size.
            endDrawable.setBounds(0, 0, getDrawableSize(), getDrawableSize());
        }
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            setCompoundDrawables(getStartDrawable(), null, getEndDrawable(), null);
        } else {
            setCompoundDrawables(getStartDrawable(), null, null, null);
        }
    }
}
