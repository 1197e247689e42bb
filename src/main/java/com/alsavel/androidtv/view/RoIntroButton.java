/*
 * Extends RoButton with a state that restyles it as an ad skip countdown.
 */
package com.alsavel.androidtv.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.alsavel.androidtv.R;

/**
 * Intro button that can show an ad skip countdown.
 */
public class RoIntroButton extends RoButton {
    public RoIntroButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOutroStartMs(long outroStartMs) {
    }

    /**
     * Each call rewrites the whole text as the fixed prefix plus the count, so 5 shows the prefix
     * followed by 5. It also removes any compound drawables.
     */
    public void setAdSkipState(int remainingSeconds) {
        setTextColor(Color.BLACK);
        setBackgroundResource(R.drawable.bg_button_on_black);
        setText("Bỏ qua sau " + remainingSeconds);
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
}
