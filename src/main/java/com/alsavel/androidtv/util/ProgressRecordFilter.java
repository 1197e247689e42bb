package com.alsavel.androidtv.util;

import com.alsavel.androidtv.model.WatchProgressRecord;

import java.util.List;
import java.util.function.Predicate;

/**
 * Mode 0 matches records sharing the target record's history key; any other mode treats target as
 * a list of mutation ids.
 */
public final class ProgressRecordFilter implements Predicate {
    public final int mode;
    public final Object target;

    public ProgressRecordFilter(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final boolean test(Object obj) {
        int i = this.mode;
        WatchProgressRecord watchProgressRecord = (WatchProgressRecord) obj;
        if (i == 0) {
            return ((WatchProgressRecord) this.target).getHistoryKey().equals(watchProgressRecord.getHistoryKey());
        }
        String mutationId = watchProgressRecord.getMutationId();
        List list = (List) this.target;
        return list.contains(mutationId);
    }
}
