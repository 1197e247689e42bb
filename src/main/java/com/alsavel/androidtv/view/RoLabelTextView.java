package com.alsavel.androidtv.view;

import android.content.Context;
import android.util.AttributeSet;

import widget.CompatTextView;

/**
 * Text label that takes no focus or clicks.
 */
public class RoLabelTextView extends CompatTextView {
    /**
     * Not focusable or clickable, so D-pad navigation skips this label.
     */
    public RoLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClickable(false);
    }
}
