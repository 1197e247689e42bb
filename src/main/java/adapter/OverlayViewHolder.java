/*
 * Wraps a card's item view. Its overlay is assigned from outside after construction and is null
 * until then.
 */
package adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A card holder whose overlay shows while the card has focus (FocusChangeListener2 kind 5).
 */
public class OverlayViewHolder extends RecyclerView.ViewHolder {
    public View overlay;

    public OverlayViewHolder(View itemView) {
        super(itemView);
    }
}
