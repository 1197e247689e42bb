/*
 * Reads each record's last activity through WatchProgressStore.lastActivity on every comparison
 * and orders the records by it.
 */
package compare;

import com.alsavel.androidtv.model.WatchProgressRecord;
import com.alsavel.androidtv.util.WatchProgressStore;

import java.util.Comparator;

/**
 * Orders watch-progress records by last activity (WatchProgressStore.lastActivity). Kinds 11 and 12
 * put the newest first, so a list cut at 300 keeps the newest; kind 13 puts the oldest first, so
 * records applied one by one leave the newest applied last.
 */
public class RecordComparator implements Comparator<WatchProgressRecord> {
    public final int kind;

    public RecordComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(WatchProgressRecord first, WatchProgressRecord second) {
        // Putting second before first gives descending order: times 200 and 100 put the 200 record
        // first.
        int newestFirst = Long.compare(WatchProgressStore.lastActivity(second), WatchProgressStore.lastActivity(first));
        // Negation reverses the order to ascending; Long.compare returns only -1, 0 or 1, so
        // negating it cannot overflow.
        return kind == 13 ? -newestFirst : newestFirst;
    }
}
