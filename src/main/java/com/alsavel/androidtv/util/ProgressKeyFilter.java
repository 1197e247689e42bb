/*
 * Predicate that matches items against a fixed string key and picks the field to compare by mode.
 * Modes 0 and 1 both cast the item to WatchProgressRecord and compare its mutation id. Any other
 * mode treats the item as History and compares its movie's slug, returning false when the history
 * or its movie is null.
 */
package com.alsavel.androidtv.util;

import com.alsavel.androidtv.model.History;
import com.alsavel.androidtv.model.WatchProgressRecord;

import java.util.function.Predicate;

public final class ProgressKeyFilter implements Predicate {
    public final String key;
    public final int mode;

    public ProgressKeyFilter(String key, int mode) {
        this.mode = mode;
        this.key = key;
    }

    @Override
    public final boolean test(Object item) {
        if (mode != 0) {
            if (mode == 1) {
                WatchProgressRecord record = (WatchProgressRecord) item;
                String mutationId = record.getMutationId();
                return this.key.equals(mutationId);
            }
            History history = (History) item;
            if (history != null && history.getMovie() != null) {
                String slug = history.getMovie().getSlug();
                return this.key.equals(slug);
            }
        } else {
            String mutationId = ((WatchProgressRecord) item).getMutationId();
            return this.key.equals(mutationId);
        }
        return false;
    }
}
