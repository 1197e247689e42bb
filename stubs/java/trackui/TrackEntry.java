// Stands in for media3 TrackSelectionView's private state and its package-private track classes
// (TrackInfo, Tracks.Group, TrackGroup, TrackSelectionOverride, ImmutableList.of) that ViewClickListener's default
// mode (media3's merged TrackSelectionView.onClick, created by nothing in the app) uses.
package trackui;

import trackmodel.TrackGroupInfo;

public class TrackEntry {
    public TrackGroupInfo group;
    public int trackIndex;
}
