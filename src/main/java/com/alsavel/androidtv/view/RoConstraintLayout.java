/*
 * Constraint layout that can name, through its first styleable attribute, a child that should
 * receive focus when focus enters the layout. If that child is missing, not visible or refuses
 * focus, the usual descendant search runs instead.
 */
package com.alsavel.androidtv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alsavel.androidtv.R;

public class RoConstraintLayout extends ConstraintLayout {

   /**
    * Holds NO_ID when the attribute is absent, which skips the preferred child.
    */
   public int defaultFocusId = NO_ID;

   public RoConstraintLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
         R.styleable.RoConstraintLayout, 0, 0);
      try {
         defaultFocusId = a.getResourceId(0, NO_ID);
      } finally {
         a.recycle();
      }
   }

   @Override
   public final boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
      // Only hand focus to the default view if it is visible
      if (defaultFocusId != NO_ID) {
         View v = findViewById(defaultFocusId);
         if (v != null && v.getVisibility() == VISIBLE) {
            // requestFocus can return false even for a visible view, such as one that is not
            // focusable; the fallback below then still runs.
            if (v.requestFocus(direction, previouslyFocusedRect)) {
               return true;
            }
         }
      }
      return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
   }
}
