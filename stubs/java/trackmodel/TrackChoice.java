// Stands in for media3 TrackSelectionView's private state and its package-private track classes
// (TrackInfo, Tracks.Group, TrackGroup, TrackSelectionOverride, ImmutableList.of) that ViewClickListener's default
// mode (media3's merged TrackSelectionView.onClick, created by nothing in the app) uses.
package trackmodel;

import java.util.List;

public class TrackChoice {
    public final TrackGroupKey group;
    public final List trackIndices;

    public TrackChoice(TrackGroupKey group, List trackIndices) {
        this.group = group;
        this.trackIndices = trackIndices;
    }
}
