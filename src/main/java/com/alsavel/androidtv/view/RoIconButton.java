/*
 * Makes a focusable TV icon button whose label appears only while it holds focus. The constructor
 * inflates the icon and label views into the frame, reads the icon and label from XML, and blocks
 * focus from reaching the children. On focus the label is shown, six dp of horizontal padding is
 * added and the icon is tinted black; on blur all three revert. Click listeners are routed through
 * clickForwarder rather than registered directly.
 */
package com.alsavel.androidtv.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.ViewClickListener;

import com.alsavel.androidtv.R;

/**
 * Icon button that shows its label while focused.
 */
public class RoIconButton extends FrameLayout {
    public final ImageView iconView;
    public final TextView labelView;
    public final String label;
    public final int focusPaddingPx;
    public final ViewClickListener clickForwarder = new ViewClickListener(this, 10);

    public OnClickListener clickListener;

    public RoIconButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.view_icon_button, this, true);
        iconView = layout.findViewById(R.id.image_icon);
        labelView = layout.findViewById(R.id.text_label);
        // Six dp in pixels, truncated to int; for example, density 2.0 gives 12 px and density 1.5
        // gives 9 px.
        focusPaddingPx = (int) (6.0f * context.getResources().getDisplayMetrics().density);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoIconButton, 0, 0);
        try {
            Drawable icon = a.getDrawable(0);
            label = a.getString(1);

            // The label text is applied only when an icon is present; without an icon, labelView
            // keeps whatever text the inflated layout gave it.
            if (icon != null) {
                iconView.setImageDrawable(icon);
                if (label != null) {
                    labelView.setText(label);
                }
            }
        } finally {
            a.recycle();
        }

        setBackgroundResource(R.drawable.bg_white);
    }

    private int getDp6() {
        return focusPaddingPx;
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (labelView != null) {
            if (gainFocus) {
                labelView.setVisibility(VISIBLE);
                if (label != null) {
                    labelView.setText(label);
                }
            } else {
                labelView.setVisibility(GONE);
            }
        }

        // Only horizontal padding changes, which widens the button around the label while it is
        // shown.
        int pad = gainFocus ? getDp6() : 0;
        setPadding(pad, 0, pad, 0);

        if (iconView != null) {
            int tint = gainFocus ? Color.BLACK : Color.WHITE;
            iconView.setImageTintList(ColorStateList.valueOf(tint));
        }
    }

    /**
     * A non-null listener is stored in clickListener while the view registers clickForwarder as
     * its listener; null clears both, so no click handling stays registered.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        if (listener == null) {
            clickListener = null;
            super.setOnClickListener(null);
            return;
        }

        clickListener = listener;
        super.setOnClickListener(clickForwarder);
    }
}
