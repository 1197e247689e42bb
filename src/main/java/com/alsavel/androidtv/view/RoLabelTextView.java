/*
 * Provides a plain text view that cannot take focus, by D-pad or by touch, and does not react to
 * clicks.
 */
package com.alsavel.androidtv.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text label that takes no focus or clicks.
 */
public class RoLabelTextView extends AppCompatTextView {
    public RoLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClickable(false);
    }
}
