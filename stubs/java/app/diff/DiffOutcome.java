// Stands in for the parts of androidx.recyclerview.widget.DiffUtil.DiffResult that are not public
// (its constructor, status arrays and getPostponedUpdate), which HomeStateObserver's inlined copy of
// DiffUtil.calculateDiff and DiffResult.dispatchUpdatesTo uses. Same rules as DiffResult with move
// detection on: each status holds the matching position shifted by 4 and a flag (1 not changed,
// 2 changed, 4 moved and changed, 8 moved and not changed).
package app.diff;

import com.alsavel.androidtv.util.AppHelper;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class DiffOutcome {
    public final AppHelper callback;
    public final List<DiffChunk> chunks;
    public final int[] oldItemStatuses;
    public final int[] newItemStatuses;
    public final int oldListSize;
    public final int newListSize;

    /**
     * callback compares old sections (its list) with the adapter's current ones. chunks must be
     * sorted; an empty first and a last chunk are added at the list edges. The status arrays are
     * reused and must hold at least as many entries as either list.
     */
    public DiffOutcome(AppHelper callback, List<DiffChunk> chunks, int[] oldItemStatuses, int[] newItemStatuses) {
        this.callback = callback;
        this.chunks = chunks;
        this.oldItemStatuses = oldItemStatuses;
        this.newItemStatuses = newItemStatuses;
        Arrays.fill(oldItemStatuses, 0);
        Arrays.fill(newItemStatuses, 0);
        this.oldListSize = ((List) callback.primary).size();
        this.newListSize = ((app.home.ui.HomeSectionAdapter) callback.secondary).sections.size();
        DiffChunk first = chunks.isEmpty() ? null : chunks.get(0);
        if (first == null || first.oldPos != 0 || first.newPos != 0) {
            chunks.add(0, new DiffChunk(0, 0, 0));
        }
        chunks.add(new DiffChunk(oldListSize, newListSize, 0));
        for (DiffChunk chunk : chunks) {
            for (int offset = 0; offset < chunk.size; offset++) {
                int oldPos = chunk.oldPos + offset;
                int newPos = chunk.newPos + offset;
                int flag = callback.isSameSectionShape(oldPos, newPos) ? 1 : 2;
                oldItemStatuses[oldPos] = (newPos << 4) | flag;
                newItemStatuses[newPos] = (oldPos << 4) | flag;
            }
        }
        // Old items outside every chunk may have moved: look for a matching new item outside the
        // chunks too.
        int oldPos = 0;
        for (DiffChunk chunk : chunks) {
            for (; oldPos < chunk.oldPos; oldPos++) {
                if (oldItemStatuses[oldPos] == 0) findMatchingAddition(oldPos);
            }
            oldPos = chunk.oldPos + chunk.size;
        }
    }

    private void findMatchingAddition(int oldPos) {
        int newPos = 0;
        for (DiffChunk chunk : chunks) {
            for (; newPos < chunk.newPos; newPos++) {
                if (newItemStatuses[newPos] == 0 && callback.isSameSection(oldPos, newPos)) {
                    int flag = callback.isSameSectionShape(oldPos, newPos) ? 8 : 4;
                    oldItemStatuses[oldPos] = (newPos << 4) | flag;
                    newItemStatuses[newPos] = (oldPos << 4) | flag;
                    return;
                }
            }
            newPos = chunk.newPos + chunk.size;
        }
    }

    /**
     * Takes out the pending move of the given kind whose own position is pos, and shifts the
     * pending moves after it by one (down for a removal, up for an insertion).
     */
    public static DiffTrace findMatchingItem(Collection<DiffTrace> pending, int pos, boolean removal) {
        DiffTrace found = null;
        Iterator<DiffTrace> it = pending.iterator();
        while (it.hasNext()) {
            DiffTrace trace = it.next();
            if (trace.posInOwnerList == pos && trace.removal == removal) {
                found = trace;
                it.remove();
                break;
            }
        }
        while (it.hasNext()) {
            DiffTrace trace = it.next();
            trace.otherPos += removal ? -1 : 1;
        }
        return found;
    }
}
