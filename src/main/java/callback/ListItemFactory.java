/*
 * Stores the clicked row on the fragment before applying it, so the choice is kept even when the
 * fragment has no activity at that moment; with an activity, selectSubtitleTrack is called with
 * the position and true.
 */
package callback;

import ui.player.PlayerSettingsFragment;

/**
 * Row clicks of the subtitle track list (kind 15): row 0 turns subtitles off, row i picks the
 * i-th subtitle; the choice is remembered.
 */
public final class ListItemFactory {
    public final PlayerSettingsFragment fragment;
    public final int kind;

    public ListItemFactory(PlayerSettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    public void onItemClick(int position) {
        fragment.selectedTrack = position;
        if (fragment.activity != null) {
            fragment.activity.selectSubtitleTrack(position, true);
        }
    }
}
