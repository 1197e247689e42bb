/*
 * Holds an item view with title and thumbnail fields. The constructor assigns neither, so both
 * stay null until other code sets them.
 */
package ui.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageTextViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public ImageView thumbnail;

    public ImageTextViewHolder(View itemView) {
        super(itemView);
    }
}
