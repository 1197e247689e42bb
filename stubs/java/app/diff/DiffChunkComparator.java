// Stands in for androidx.recyclerview.widget.DiffUtil.DIAGONAL_COMPARATOR (private in recyclerview),
// which HomeStateObserver's inlined copy of DiffUtil.calculateDiff uses: orders diagonals by their
// old-list start.
package app.diff;

import java.util.Comparator;

public final class DiffChunkComparator {
    public static final Comparator<DiffChunk> COMPARATOR = (a, b) -> a.oldPos - b.oldPos;

    private DiffChunkComparator() {
    }
}
