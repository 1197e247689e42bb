/*
 * Lets a layout name, through an XML attribute, which child should get focus when focus enters the
 * frame, and falls back to the standard descendant search otherwise.
 */
package com.alsavel.androidtv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alsavel.androidtv.R;

/**
 * FrameLayout with configurable preferred focus child.
 */
public class RoFrameLayout extends FrameLayout {
    public final int focusId;

    public RoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoFrameLayout, 0, 0);
        try {
            // Stays NO_ID when the attribute is absent, which turns off the preferred-child path.
            focusId = a.getResourceId(0, NO_ID);
        } finally {
            a.recycle();
        }
    }

    @Override
    public final boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (focusId != NO_ID) {
            View target = findViewById(focusId);
            // If the target is missing, not VISIBLE, or refuses focus, the default search below
            // runs instead.
            if (target != null && target.getVisibility() == View.VISIBLE) {
                if (target.requestFocus(direction, previouslyFocusedRect)) {
                    return true;
                }
            }
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
