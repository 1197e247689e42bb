/*
 * Holds a list item view and looks up its checkable button once in the constructor, so binding
 * code can reach it without repeated view lookups.
 */
package ui.player;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.view.RoButtonCheckable;

public final class CheckableButtonViewHolder extends RecyclerView.ViewHolder {
    public final RoButtonCheckable checkableButton;

    public CheckableButtonViewHolder(View itemView) {
        super(itemView);
        checkableButton = itemView.findViewById(
                R.id.mButtonCheckableItemButton);
    }
}
