package i2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A card holder whose overlay (w) shows while the card has focus (FocusChangeListener2 kind 5).
 */
public class s_2 extends RecyclerView.ViewHolder {
    public View w;

    public s_2(View itemView) {
        super(itemView);
    }
}
