/*
 * Subclass that captures the full generic type List<WatchProgressRecord> so Gson can deserialize
 * into it.
 */
package com.alsavel.androidtv.util;

import com.alsavel.androidtv.model.WatchProgressRecord;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class RecordListTypeToken extends TypeToken<List<WatchProgressRecord>> {
    public RecordListTypeToken() {
    }
}
