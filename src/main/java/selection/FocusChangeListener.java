/*
 * Focus listener that tints an option row's title text and its compound-drawable icon with the
 * same colour on each focus change.
 */
package selection;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import com.alsavel.androidtv.view.RoSelectionSettings;

/**
 * Recolours an option row's title and icon when the row gains or loses focus: focusedColor while
 * focused, the row's current unfocusedColor otherwise.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final RoSelectionSettings row;
    public final Context context;

    public FocusChangeListener(RoSelectionSettings row, Context context) {
        this.row = row;
        this.context = context;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both fields are colour resource ids, resolved through context.getColor. They are read at
        // event time, so an updated colour shows on the next focus change.
        int color = context.getColor(hasFocus ? row.focusedColor : row.unfocusedColor);
        row.titleView.setTextColor(color);
        // Tinting the compound drawables recolours the icon drawn beside the title, so text and
        // icon always match.
        row.titleView.setCompoundDrawableTintList(ColorStateList.valueOf(color));
    }
}
