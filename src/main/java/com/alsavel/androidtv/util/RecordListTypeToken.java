package com.alsavel.androidtv.util;

import com.alsavel.androidtv.model.WatchProgressRecord;

import java.util.List;

/**
 * Captures the generic type List of WatchProgressRecord so parsing keeps the element type.
 */
class RecordListTypeToken extends a4.a_2<List<WatchProgressRecord>> {
    public RecordListTypeToken() {
    }
}
