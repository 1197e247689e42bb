/*
 * Holds a list item view and finds its settings selection view once in the constructor, keeping it
 * in a final field for binding code.
 */
package ui.player;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.view.RoSelectionSettings;

public final class SettingsViewHolder extends RecyclerView.ViewHolder {
    public final RoSelectionSettings settings;

    public SettingsViewHolder(View itemView) {
        super(itemView);
        settings = itemView.findViewById(
                R.id.mSelectionSettingsButton);
    }
}
