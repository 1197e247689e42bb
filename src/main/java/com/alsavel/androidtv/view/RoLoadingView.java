/*
 * Shows a loading icon that spins continuously while attached to a window. The animation starts on
 * attach and is cancelled on detach, so it never runs while the view is detached.
 */
package com.alsavel.androidtv.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.alsavel.androidtv.R;

/**
 * Loading spinner image with continuous rotation.
 */
public class RoLoadingView extends AppCompatImageView {
    public final ObjectAnimator spinAnimator;

    public RoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // With one value the animator runs from the current rotation to 359 degrees. At 1500 ms
        // per turn, linear and restarting, that gives a steady speed of about 240 degrees per
        // second.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "rotation", 359f);
        animator.setDuration(1500L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        spinAnimator = animator;

        setImageResource(R.drawable.ic_loading);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        spinAnimator.start();
    }

    @Override
    public final void onDetachedFromWindow() {
        spinAnimator.cancel();
        super.onDetachedFromWindow();
    }
}
