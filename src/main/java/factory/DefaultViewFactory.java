/*
 * create ignores kind and always inflates the chip layout against parent without attaching it,
 * leaving RecyclerView to add the view.
 */
package factory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavel.androidtv.R;

/**
 * Makes the item views of a MovieSectionAdapter that shows plain chips (kind 0: the genre chips of
 * the movie detail screen, one TextView each).
 */
public final class DefaultViewFactory {
    public final int kind;

    public DefaultViewFactory(int kind) {
        this.kind = kind;
    }

    public View create(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_chip, parent, false);
    }
}
