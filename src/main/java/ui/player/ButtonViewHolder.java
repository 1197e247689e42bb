/*
 * Holds an item view for a RecyclerView adapter; the constructor leaves the button field null for
 * other code to assign.
 */
package ui.player;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alsavel.androidtv.view.RoButton;

public final class ButtonViewHolder extends RecyclerView.ViewHolder {
    public RoButton button;

    public ButtonViewHolder(View itemView) {
        super(itemView);
    }
}
