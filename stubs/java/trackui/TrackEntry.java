// Stands in for media3 TrackSelectionView's private state and its private TrackInfo class that
// ViewClickListener's default mode (media3's merged TrackSelectionView.onClick, created by nothing in
// the app) uses; the track classes it names (Tracks.Group, TrackGroup, TrackSelectionOverride) are
// media3's own.
package trackui;

import androidx.media3.common.Tracks;

/** TrackInfo: a track row's group and track index. */
public class TrackEntry {
    public Tracks.Group group;
    public int trackIndex;
}
