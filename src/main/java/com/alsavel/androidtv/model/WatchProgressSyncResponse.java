/*
 * Carries the reply to a watch-progress pull or upload: acknowledged mutation ids, conflicts
 * holding the server's current record, rejections with a reason, changed records, the next cursor
 * and generation, a reset flag and a clearing time. Each list getter returns an empty list when
 * its field is null, so the sync worker can loop over the results without null checks.
 */
package com.alsavel.androidtv.model;

import java.util.ArrayList;
import java.util.List;

final public class WatchProgressSyncResponse {

    private List<String> acknowledgedMutationIds;
    private List<Conflict> conflicts;
    private long cursor;
    private int generation;
    private List<Rejected> rejected;
    private boolean resetRequired;
    private String accountTelegramId;
    private List<WatchProgressRecord> watchProgress;
    private String clearedAt;

    /**
     * Only the current record and the mutation id have getters; the worker passes both to
     * WatchProgressStore.removeRecord.
     */
    final public static class Conflict {
        private WatchProgressRecord current;
        private Long currentRevision;
        private Long expectedRevision;
        private String historyKey;
        private String mutationId;
        private String reason;

        public final WatchProgressRecord getCurrent() {
            return current;
        }

        public final String getMutationId() {
            return mutationId;
        }
    }

    /**
     * The worker removes the local mutation by this id and logs the reason.
     */
    final public static class Rejected {
        private String historyKey;
        private String mutationId;
        private String reason;

        public final String getMutationId() {
            return mutationId;
        }

        public final String getReason() {
            return reason;
        }
    }

    public final String getAccountTelegramId() {
        return accountTelegramId;
    }

    /**
     * When the field is null, each call builds a new empty list that is not stored, so items added
     * to it are lost; a non-null field is returned as is.
     */
    public final List<String> getAcknowledgedMutationIds() {
        List<String> list = this.acknowledgedMutationIds;
        return list == null ? new ArrayList() : list;
    }

    public final String getClearedAt() {
        return clearedAt;
    }

    public final List<Conflict> getConflicts() {
        List<Conflict> list = this.conflicts;
        return list == null ? new ArrayList() : list;
    }

    /**
     * cursor and generation are 0 when absent; the worker treats a negative generation as invalid
     * and retries.
     */
    public final long getCursor() {
        return cursor;
    }

    public final int getGeneration() {
        return generation;
    }

    public final List<Rejected> getRejected() {
        List<Rejected> list = this.rejected;
        return list == null ? new ArrayList() : list;
    }

    public final List<WatchProgressRecord> getWatchProgress() {
        List<WatchProgressRecord> list = this.watchProgress;
        return list == null ? new ArrayList() : list;
    }

    public final boolean isResetRequired() {
        return resetRequired;
    }
}
