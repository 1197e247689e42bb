/*
 * Adds the same bottom gap under every item of a RecyclerView. The gap size is read once from a
 * dimension resource through the episode fragment's resources.
 */
package ui.player;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavel.androidtv.R;

public final class BottomSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Pixel size fixed at construction and reused for every item, so a changed dimension resource
     * needs a new decoration.
     */
    public final int spacing;

    public BottomSpacingDecoration(@NonNull EpisodeListFragment episodeFragment) {
        // Lấy kích thước từ dimens nội bộ của project
        spacing = episodeFragment.getResources().getDimensionPixelSize(
                R.dimen.list_item_vertical_spacing);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Áp dụng khoảng cách dưới cùng cho mọi item
        outRect.bottom = spacing;
    }
}
