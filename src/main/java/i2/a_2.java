package i2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A card holder whose overlay (x) shows while the card has focus (FocusChangeListener2 kind 4).
 */
public class a_2 extends RecyclerView.ViewHolder {
    public View x;

    public a_2(View itemView) {
        super(itemView);
    }
}
