// Stands in for media3 TrackSelectionView's private state and its package-private track classes
// (TrackInfo, Tracks.Group, TrackGroup, TrackSelectionOverride, ImmutableList.of) that ViewClickListener's default
// mode (media3's merged TrackSelectionView.onClick, created by nothing in the app) uses.
package trackui;

import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackSelectionView {
    /** The disable and default rows. */
    public View q;
    public View r;
    /** The track groups. */
    public List t;
    /** Overrides by track group. */
    public final Map u = new HashMap();
    /** Adaptive selections allowed, multiple overrides allowed, disabled. */
    public boolean v;
    public boolean w;
    public boolean z;

    /** Updates the rows' checked states. */
    public void a() {
    }
}
