/*
 * Holds an item view with a title field that the constructor leaves null for other code to fill
 * in.
 */
package ui.player;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextViewHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public TextViewHolder(View itemView) {
        super(itemView);
    }
}
