/*
 * Predicate over WatchProgressRecord items whose target type depends on mode. Mode 0 expects a
 * record and matches items that share its history key; any other mode expects a list and matches
 * items whose mutation id it contains.
 */
package com.alsavel.androidtv.util;

import com.alsavel.androidtv.model.WatchProgressRecord;

import java.util.List;
import java.util.function.Predicate;

public final class ProgressRecordFilter implements Predicate {
    public final int mode;
    public final Object target;

    public ProgressRecordFilter(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean test(Object item) {
        WatchProgressRecord record = (WatchProgressRecord) item;
        if (mode == 0) {
            return ((WatchProgressRecord) this.target).getHistoryKey().equals(record.getHistoryKey());
        }
        String mutationId = record.getMutationId();
        List list = (List) this.target;
        return list.contains(mutationId);
    }
}
