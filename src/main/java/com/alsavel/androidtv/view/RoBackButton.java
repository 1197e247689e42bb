/*
 * Builds one focusable back control from an inflated layout that holds an icon and a title, filled
 * from XML attributes at construction. Focus belongs to the frame as a whole, and each focus
 * change swaps the icon between a white circle with a black tint and a black circle with a white
 * tint. Clicks are registered through clickProxy, while the caller's listener is kept in
 * clickListener.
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

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.leanback.widget.ViewClickListener;

import com.alsavel.androidtv.R;

public final class RoBackButton extends FrameLayout {

   public final ImageView iconView;
   public final RoTextView titleView;

   public RoBackButton(Context context, AttributeSet attrs) {
      super(context, attrs, 0);
      LayoutInflater.from(context).inflate(R.layout.view_back_button, this, true);
      iconView = findViewById(R.id.icon_start);
      titleView = findViewById(R.id.text_start);
      clickProxy = new ViewClickListener(this, 8);
      setFocusable(true);
      setFocusableInTouchMode(true);
      // Children never take focus, so the D-pad moves between whole buttons and the frame's own
      // focus state drives the icon colours.
      setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

      // Index 0 is read as the title string and index 1 as the icon, so R.styleable.RoBackButton must
      // keep that order.
      TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
         R.styleable.RoBackButton, 0, 0);
      try {
         String title = a.getString(0);
         Drawable backIcon = a.getDrawable(1);
         // With no icon attribute, the title keeps whatever start icon the layout gave it.
         if (backIcon != null) {
            titleView.setIconStart(backIcon);
         }
         // A missing title attribute gives null, which TextView shows as empty text.
         titleView.setText(title);
      } finally {
         // The recycle runs even if reading an attribute throws, since a TypedArray is a pooled
         // resource that must be handed back.
         a.recycle();
      }
   }

   public final ViewClickListener clickProxy;
   public View.OnClickListener clickListener;

   @Override
   public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
      super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
      iconView.setBackgroundResource(gainFocus ? R.drawable.btn_circle_white : R.drawable.btn_circle_black);
      iconView.setImageTintList(ColorStateList.valueOf(gainFocus ? Color.BLACK : Color.WHITE));
   }

   public final void setIcon(@DrawableRes int iconRes) {
      iconView.setImageResource(iconRes);
   }

   @Override
   public void setOnClickListener(@Nullable View.OnClickListener l) {
      // The listener is stored first, and a null listener also removes the proxy, so the view
      // stops dispatching clicks to it.
      this.clickListener = l;
      if (l == null) {
         super.setOnClickListener(null);
      } else {
         super.setOnClickListener(clickProxy);
      }
   }

   public final void setTitle(String title) {
      titleView.setText(title);
   }
}
