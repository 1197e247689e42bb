// Stands in for media3 TrackSelectionView's private state and its private TrackInfo class that
// ViewClickListener's default mode (media3's merged TrackSelectionView.onClick, created by nothing in
// the app) uses; the track classes it names (Tracks.Group, TrackGroup, TrackSelectionOverride) are
// media3's own.
package trackui;

import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackSelectionView {
    /** The disable and default rows. */
    public View disableView;
    public View defaultView;
    public List trackGroups;
    /** Overrides by track group. */
    public final Map overrides = new HashMap();
    public boolean allowAdaptiveSelections;
    public boolean allowMultipleOverrides;
    public boolean isDisabled;

    /** Updates the rows' checked states. */
    public void updateViewStates() {
    }
}
