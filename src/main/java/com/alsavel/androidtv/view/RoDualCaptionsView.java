/*
 * Caption overlay that draws a primary and a secondary subtitle line as two white, centred
 * TextViews anchored to the bottom of the frame. setCues fills the primary line from media3 cues
 * and setSecondaryCues fills the secondary line from a stored list, both joining cue texts with
 * newlines. setEnableDualSub shows or hides the whole overlay together with the secondary line,
 * and the constructor starts it disabled.
 */
package com.alsavel.androidtv.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.media3.common.text.Cue;
import androidx.media3.exoplayer.ExoPlayer;

import com.alsavel.androidtv.R;

import java.util.ArrayList;
import java.util.List;

public class RoDualCaptionsView extends FrameLayout {

   public final TextView secondaryView;
   public final TextView primaryView;
   /**
    * Holds the last list given to setSecondaryCues; entries that are not Cue objects are kept but
    * add no text.
    */
   public final ArrayList<Object> secondaryCues = new ArrayList<>();

   public RoDualCaptionsView(Context context, AttributeSet attrs) {
      super(context, attrs);
      // The overlay never takes D-pad focus and does not claim clicks for itself.
      setClickable(false);
      setFocusable(false);

      primaryView = new TextView(context);
      primaryView.setTextColor(Color.WHITE);
      primaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
         getResources().getDimension(R.dimen.ro_caption_text_size));
      primaryView.setGravity(Gravity.CENTER);
      primaryView.setIncludeFontPadding(false);

      secondaryView = new TextView(context);
      secondaryView.setTextColor(Color.WHITE);
      secondaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
         getResources().getDimension(R.dimen.ro_caption_text_size) * 0.84f);
      secondaryView.setGravity(Gravity.CENTER);
      secondaryView.setIncludeFontPadding(false);

      LayoutParams lpPrimary = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      lpPrimary.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

      LayoutParams lpSecondary = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      lpSecondary.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

      addView(primaryView, lpPrimary);
      addView(secondaryView, lpSecondary);
      setEnableDualSub(false);
   }

   public void setPlayer(ExoPlayer player) {
      // Intentionally empty.
   }

   public void setSecondaryCues(List<Object> cues) {
      secondaryCues.clear();
      // Clearing first makes each call replace the list rather than append to it; a null list
      // would throw from addAll.
      secondaryCues.addAll(cues);
      // The secondary line shows the texts of the stored cues, joined as setCues joins the
      // primary ones.
      StringBuilder text = new StringBuilder();
      for (Object cue : secondaryCues) {
         if (cue instanceof Cue && ((Cue) cue).text != null) {
            text.append(text.length() > 0 ? "\n" : "").append(((Cue) cue).text);
         }
      }
      secondaryView.setText(text.toString());
   }

   public void setEnableDualSub(boolean enabled) {
      // Disabling hides the whole view, the primary line included, not just the secondary line.
      setVisibility(enabled ? VISIBLE : GONE);
      if (secondaryView != null) {
         secondaryView.setVisibility(enabled ? VISIBLE : GONE);
      }
   }

   public void setCues(List<Cue> cues) {
      if (primaryView == null) {
         return;
      }
      StringBuilder text = new StringBuilder();
      // A null or empty list leaves the text empty, which clears the primary line; e.g. cues
      // "Hello" and "World" become "Hello\nWorld".
      if (cues != null && !cues.isEmpty()) {
         for (Cue cue : cues) {
            // Cues without text, such as bitmap cues, are skipped so they add no blank line.
            if (cue == null || cue.text == null) {
               continue;
            }
            if (text.length() > 0) {
               text.append('\n');
            }
            text.append(cue.text);
         }
      }
      primaryView.setText(text.toString());
   }
}
