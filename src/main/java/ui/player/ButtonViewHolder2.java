/*
 * Keeps the button found by id in a RecyclerView row's item view, so an adapter can bind it
 * without searching the view again.
 */
package ui.player;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.view.RoButton;

/**
 * Holds a single button row.
 */
public final class ButtonViewHolder2 extends RecyclerView.ViewHolder {

    public final RoButton button;

    public ButtonViewHolder2(View itemView) {
        super(itemView);
        button = itemView.findViewById(R.id.button);
    }
}
