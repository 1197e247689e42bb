/*
 * Handles a click on one colour swatch in a player settings row. It writes the chosen colour into
 * the fragment's settings and applies them. Then it rebuilds the row's swatches with the new
 * colour marked and puts focus back on the child at the clicked swatch's index.
 */
package adapter;

import android.view.View;

import ui.player.ControlRowHolder;
import ui.player.PlayerSettingsFragment;

/**
 * A colour swatch click: row mode 0 sets the subtitle text colour, mode 1 the background colour.
 * The choice is saved and applied, and the row is redrawn with the new colour marked.
 */
public final class SwatchClickListener implements View.OnClickListener {
    public final ControlRowHolder row;
    public final int color;
    public final int kind;

    public SwatchClickListener(ControlRowHolder row, int color, int kind) {
        this.row = row;
        this.color = color;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        PlayerSettingsFragment fragment = row.fragment;
        // The index is read before the swatches are rebuilt, while the clicked view is still a
        // child. The bounds check below covers a view that was not found (-1) or a row that came
        // back with fewer children.
        int index = row.row.indexOfChild(view);
        int[] colors;
        if (row.mode == 0) {
            fragment.settings.textColor = color;
            colors = PlayerSettingsFragment.TEXT_COLORS;
        } else {
            fragment.settings.backgroundColor = color;
            colors = PlayerSettingsFragment.BACKGROUND_COLORS;
        }
        fragment.applySettings();
        fragment.populateColorSwatches(row.row, colors, color, row);
        if (index >= 0 && index < row.row.getChildCount()) {
            row.row.getChildAt(index).requestFocus();
        }
    }
}
