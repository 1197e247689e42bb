package com.alsavel.androidtv.util;

import com.alsavel.androidtv.model.History;
import com.alsavel.androidtv.model.WatchProgressRecord;

import java.util.function.Predicate;

public final class ProgressKeyFilter implements Predicate {
    public final String key;
    public final int mode;

    public ProgressKeyFilter(String str, int i) {
        this.mode = i;
        this.key = str;
    }

    /**
     * Modes 0 and 1 match a record whose mutation id equals key; other modes match a History by
     * movie slug, and never match a null History or movie.
     */
    @Override
    public final boolean test(Object obj) {
        int i = this.mode;
        if (i != 0) {
            if (i == 1) {
                WatchProgressRecord watchProgressRecord = (WatchProgressRecord) obj;
                String mutationId = watchProgressRecord.getMutationId();
                return this.key.equals(mutationId);
            }
            History history = (History) obj;
            if (history != null && history.getMovie() != null) {
                String slug = history.getMovie().getSlug();
                return this.key.equals(slug);
            }
        } else {
            String mutationId2 = ((WatchProgressRecord) obj).getMutationId();
            return this.key.equals(mutationId2);
        }
        return false;
    }
}
