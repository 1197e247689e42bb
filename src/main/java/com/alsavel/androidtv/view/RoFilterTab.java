/*
 * Builds a focusable TV filter tab: a frame holding one centered bold label whose text color and
 * end icon reflect both focus and a selected flag. The constructor styles the label, then applies
 * the XML text and initial selection. After that, setSelection and onFocusChanged keep the colors
 * in step: focus gives white text, otherwise a selected tab shows gold and an unselected one gray.
 */
package com.alsavel.androidtv.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.alsavel.androidtv.R;

/**
 * Filter tab with focus/selection colors and drawable end icon.
 */
public class RoFilterTab extends FrameLayout {
    public final RoTextView label;
    public boolean selected = false;

    public RoFilterTab(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(true);
        setFocusableInTouchMode(true);
        // The frame itself receives focus instead of the label, so this frame's onFocusChanged is
        // where the focus styling happens.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        label = new RoTextView(context, null);
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        lp.gravity = Gravity.CENTER;
        label.setLayoutParams(lp);

        int padH = getResources().getDimensionPixelSize(R.dimen.twentyfive);
        label.setPadding(padH, 0, padH, 0);

        int minW = getResources().getDimensionPixelSize(R.dimen.sixty);
        int minH = getResources().getDimensionPixelSize(R.dimen.fortyfive);
        setMinimumWidth(minW);
        setMinimumHeight(minH);

        // setTextSize(float) reads sp, so the pixel dimension is divided by scaledDensity; for
        // example, 48 px at a scaledDensity of 2.0 gives 24 sp.
        float textSp = getResources().getDimension(R.dimen.twentyfour) /
                getResources().getDisplayMetrics().scaledDensity;
        label.setTextSize(textSp);
        label.setTypeface(null, Typeface.BOLD);
        label.setGravity(Gravity.CENTER);

        setBackgroundResource(R.drawable.bg_filter_tab);
        addView(label);

        if (attrs != null) {
            // Index 0: text, index 1: initial selection
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.text, R.attr.select});
            try {
                String text = a.getString(0);
                if (text != null) {
                    label.setText(text);
                }
                // Runs after addView so the label is already in place; a missing attribute counts
                // as unselected.
                setSelection(a.getBoolean(1, false));
            } finally {
                a.recycle();
            }
        } else {
            setSelection(false);
        }
    }

    /**
     * Stores the flag and repaints at once; the focus check keeps a focused tab's text white even
     * when its selection changes underneath it. The end icon and its padding are set in both
     * states, since only the icon resource differs.
     */
    public void setSelection(boolean value) {
        selected = value;

        if (isFocused()) {
            label.setTextColor(getContext().getColor(R.color.white));
        } else {
            label.setTextColor(getContext().getColor(
                    selected ? R.color.colorGold : R.color.gray
            ));
        }

        int iconRes = selected ? R.drawable.ic_filter : R.drawable.ic_filter_off;
        label.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
        label.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.eight));
    }

    public void setText(String text) {
        if (label != null) {
            label.setText(text);
        }
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Context ctx = getContext();

        if (gainFocus) {
            label.setTextColor(ctx.getColor(R.color.white));
            // A white tint on the label's background marks focus; passing null on blur removes the
            // tint again.
            label.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
        } else {
            label.setTextColor(ctx.getColor(selected ? R.color.colorGold : R.color.gray));
            label.setBackgroundTintList(null);
        }
    }
}
