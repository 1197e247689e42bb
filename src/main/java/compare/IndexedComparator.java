/*
 * Picks the ordering by kind and casts on every call, so the list must hold only the type its kind
 * expects.
 */
package compare;

import java.util.Comparator;

import app.player.listeners.SubtitleCue;

/**
 * Kind 7 orders subtitle cues by start time; kind 6 orders video heights from the highest down,
 * for the quality list.
 */
public final class IndexedComparator implements Comparator<Object> {
    public final int kind;

    public IndexedComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        if (kind == 7) {
            return Long.compare(((SubtitleCue) a).startMs, ((SubtitleCue) b).startMs);
        }
        // The arguments are swapped for descending order, putting 1080 before 720; every kind
        // other than 7 takes this branch.
        return Integer.compare((Integer) b, (Integer) a);
    }
}
