// Stands in for media3 TrackSelectionView's private state and its package-private track classes
// (TrackInfo, Tracks.Group, TrackGroup, TrackSelectionOverride, ImmutableList.of) that ViewClickListener's default
// mode (media3's merged TrackSelectionView.onClick, created by nothing in the app) uses.
package trackmodel;

public class TrackGroupInfo {
    public TrackGroupKey trackGroup;
    public boolean adaptive;
}
