/*
 * Selection listener for the detail screen's section list whose callback does nothing. kind is
 * kept but never read here.
 */
package selection;

import androidx.recyclerview.widget.RecyclerView;

import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener;

/**
 * Selection listener of the detail screen's section list (kind 1). When a section is selected the
 * list has already moved focus into it; the section's own focus listeners collapse the header, so
 * nothing more is done here.
 */
public final class MovieDetailSelectionListener implements OnViewHolderSelectedListener {
    public final int kind;

    public MovieDetailSelectionListener(int kind) {
        this.kind = kind;
    }

    /**
     * The body is intentionally empty, so registering this listener changes no behaviour.
     */
    @Override
    public void onViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subPosition) {
    }
}
