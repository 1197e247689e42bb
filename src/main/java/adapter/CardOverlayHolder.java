/*
 * Wraps a card's item view. The overlay field is not set by the constructor, so it stays null
 * until a caller assigns it.
 */
package adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A card holder whose overlay shows while the card has focus (FocusChangeListener2 kind 4).
 */
public class CardOverlayHolder extends RecyclerView.ViewHolder {
    public View overlay;

    public CardOverlayHolder(View itemView) {
        super(itemView);
    }
}
