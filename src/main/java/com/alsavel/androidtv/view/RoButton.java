/*
 * Text button that is focusable and clickable from construction and can grow by a tenth around its
 * centre while focused, as chosen by an XML flag. It hands clickProxy to the framework and keeps
 * the caller's listener in userClickListener.
 */
package com.alsavel.androidtv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.leanback.widget.ViewClickListener;

import com.alsavel.androidtv.R;

public class RoButton extends RoTextView {
   public final ViewClickListener clickProxy;

   public RoButton(Context context, AttributeSet attrs) {
      super(context, attrs);
      setFocusable(true);
      setFocusableInTouchMode(true);
      setClickable(true);
      setIncludeFontPadding(false);

      TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
         R.styleable.RoButton, 0, 0);
      try {
         // Index 0 of R.styleable.RoButton is the animate-focus flag; when it is absent it is
         // false and focus changes keep the scale at 1.
         animateFocus = a.getBoolean(0, false);
      } finally {
         a.recycle();
      }

      clickProxy = new ViewClickListener(this, 9);
   }

   public View.OnClickListener userClickListener;
   public final boolean animateFocus;

   @Override
   public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
      super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
      if (animateFocus) {
         float scale = gainFocus ? 1.1F : 1.0F;
         // The pivot is set on every change from the current size, so a button resized after
         // construction still scales about its middle; e.g. 200×60 px gives pivot (100, 30).
         setPivotX((float) getWidth() / 2);
         setPivotY((float) getHeight() / 2);
         animate().setDuration(300L)
            .scaleX(scale).scaleY(scale);
      }
   }

   @Override
   public void setOnClickListener(@Nullable View.OnClickListener listener) {
      // A null listener clears both the stored listener and the proxy registration.
      if (listener == null) {
         userClickListener = null;
         super.setOnClickListener(null);
      } else {
         userClickListener = listener;
         super.setOnClickListener(clickProxy);
      }
   }
}
