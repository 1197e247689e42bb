/*
 * ToLongFunction that casts its argument to WatchProgressRecord and returns that record's
 * client-side update timestamp as a long.
 */
package com.alsavel.androidtv.util;

import com.alsavel.androidtv.model.WatchProgressRecord;

import java.util.function.ToLongFunction;

public final class RecordTimestampExtractor implements ToLongFunction {
    public RecordTimestampExtractor() {
    }

    @Override
    public final long applyAsLong(Object record) {
        return ((WatchProgressRecord) record).getClientUpdatedAt();
    }
}
