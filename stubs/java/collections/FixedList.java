// Stands in for media3 TrackSelectionView's private state and its package-private track classes
// (TrackInfo, Tracks.Group, TrackGroup, TrackSelectionOverride, ImmutableList.of) that ViewClickListener's default
// mode (media3's merged TrackSelectionView.onClick, created by nothing in the app) uses.
package collections;

import java.util.Collections;
import java.util.List;

public final class FixedList {
    private FixedList() {
    }

    public static List of(Object element) {
        return Collections.singletonList(element);
    }
}
