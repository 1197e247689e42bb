/*
 * Keeps per-user watch progress in one SharedPreferences file as Gson JSON. Each user has a
 * records list, an outgoing queue of local changes, a sync cursor and a generation number, all
 * keyed with a hash of the user id. getPendingRecords hands out up to 50 queued entries of the
 * current generation. sync then drops acknowledged entries, copies server revisions onto the ones
 * still queued and calls mergeRecords, which folds stored, server and queued records into a
 * records list capped at 300. The static synchronized methods all lock the class, so sync,
 * getPendingRecords, removeRecord and getCursor cannot run at the same time.
 */
package com.alsavel.androidtv.util;

import com.google.gson.Gson;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsavel.androidtv.model.WatchProgressRecord;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public abstract class WatchProgressStore {
    /**
     * Every key in this file carries a prefix ("queue_", "records_", "cursor_", "generation_")
     * plus hashKey(userId), so users never share entries.
     */
    private static final String PREFS_NAME = "watch_progress_v2";
    public static final Gson gson = new Gson();
    /**
     * Without this captured type, Gson would return a list of generic maps instead of
     * WatchProgressRecord objects.
     */
    public static final Type recordListType = new RecordListTypeToken().getType();

    /**
     * Does nothing unless userId is the verified current user. It always ends by merging
     * serverRecords into storage under the given generation, and it passes the stored cursor back
     * in, so the cursor value stays unchanged.
     */
    public static synchronized void sync(Context context, String userId, List<String> acknowledgedIds, List<WatchProgressRecord> serverRecords, int generation) {
        if (belongsToUser(context, userId)) {
            // When no ids were acknowledged, the queue is neither edited nor saved, and the
            // revision copying below is skipped even if serverRecords is non-empty.
            if (acknowledgedIds != null && !acknowledgedIds.isEmpty()) {
                ArrayList queue = getQueue(context, userId);
                queue.removeIf(new ProgressRecordFilter(acknowledgedIds, 1));
                if (serverRecords != null) {
                    for (WatchProgressRecord serverRecord : serverRecords) {
                        // Only server records that have a history key and a positive revision
                        // update the queue. Every queued entry with the same key takes that
                        // revision as both its revision and its expected revision, along with the
                        // server timestamp.
                        if (serverRecord != null && serverRecord.getHistoryKey() != null && serverRecord.getRevision() > 0) {
                            Iterator it = queue.iterator();
                            while (it.hasNext()) {
                                WatchProgressRecord queued = (WatchProgressRecord) it.next();
                                if (serverRecord.getHistoryKey().equals(queued.getHistoryKey())) {
                                    queued.setExpectedRevision(serverRecord.getRevision());
                                    queued.setRevision(serverRecord.getRevision());
                                    queued.setServerUpdatedAt(serverRecord.getServerUpdatedAt());
                                }
                            }
                        }
                    }
                }
                saveQueue(context, userId, queue);
            }
            // reset is false and clearedAt is null, so the stored records seed the merge and no
            // reset time is parsed.
            mergeRecords(context, userId, serverRecords, false, getCursor(context, userId), generation, null);
        }
    }

    /**
     * Returns null when there is no context, when the "auth" preferences do not mark the device as
     * verified, or when the stored user id is blank; otherwise it returns the id trimmed.
     */
    public static String currentUserId(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("auth", Context.MODE_PRIVATE);
        if (!sharedPreferences.getBoolean("device_verified", false)) {
            return null;
        }
        return trimToNull(sharedPreferences.getString("user_id", null));
    }

    /**
     * For example, "  abc " becomes "abc", while "   " and "" both become null.
     */
    public static String trimToNull(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        return trimmed;
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // Short SHA-256 hex prefix of the user id, used in preference keys.
    public static String hashKey(String userId) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(userId.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, so the 32-byte digest gives 64
                // characters, and the substring keeps the first 24.
                sb.append(String.format("%02x", b));
            }
            return sb.substring(0, Math.min(24, sb.length()));
        } catch (Exception unused) {
            // Runs only if the digest cannot be computed. The key then has a different form, so
            // data saved under the hashed form would not be found.
            return Integer.toHexString(userId.hashCode());
        }
    }

    /**
     * Drops conflicted entries and entries from older generations, and stamps unknown ones with
     * generation currentGeneration. The queue is saved only if something changed.
     */
    public static synchronized List<WatchProgressRecord> getPendingRecords(Context context, String userId, int currentGeneration) {
        if (!belongsToUser(context, userId)) {
            return Collections.emptyList();
        }
        // The first pass cleans the queue in place. Conflicted entries go first, then entries of a
        // known older generation. Entries of unknown generation are stamped with the current one.
        // Entries of a newer generation stay but are not returned.
        ArrayList queue = getQueue(context, userId);
        Iterator it = queue.iterator();
        boolean changed = false;
        while (it.hasNext()) {
            WatchProgressRecord record = (WatchProgressRecord) it.next();
            if (record.isConflicted()) {
                it.remove();
                changed = true;
            } else if (record.isGenerationKnown() && record.getGeneration() < currentGeneration) {
                it.remove();
                changed = true;
            } else if (!record.isGenerationKnown()) {
                record.setGeneration(currentGeneration);
                record.setGenerationKnown(true);
                changed = true;
            }
        }
        if (changed) {
            saveQueue(context, userId, queue);
        }
        ArrayList pending = new ArrayList();
        Iterator iterator = queue.iterator();
        while (iterator.hasNext()) {
            WatchProgressRecord record = (WatchProgressRecord) iterator.next();
            // The batch is capped at 50 in queue order, and a second call returns the same first
            // 50 until sync removes them.
            if (!record.isConflicted() && record.getGeneration() == currentGeneration) {
                pending.add(record);
                if (pending.size() >= 50) {
                    break;
                }
            }
        }
        return pending;
    }

    public static ArrayList<WatchProgressRecord> getQueue(Context context, String userId) {
        // A missing or unparseable value gives an empty list through parseList, so callers can
        // always modify the result and save it back.
        return parseList(getPrefs(context).getString("queue_" + hashKey(userId), null));
    }

    public static void saveQueue(Context context, String userId, ArrayList<WatchProgressRecord> queue) {
        // commit writes synchronously and its boolean result is ignored. The whole queue is
        // rewritten each time.
        getPrefs(context).edit().putString("queue_" + hashKey(userId), gson.toJson(queue)).commit();
    }

    public static ArrayList<WatchProgressRecord> getRecords(Context context, String userId) {
        return parseList(getPrefs(context).getString("records_" + hashKey(userId), null));
    }

    public static void saveRecord(Context context, String userId, WatchProgressRecord record) {
        // Unlike sync and removeRecord, this method checks neither the current user nor a lock of
        // its own.
        ArrayList records = getRecords(context, userId);
        // Removes any stored record with the same history key, so each key appears once after the
        // add.
        records.removeIf(new ProgressRecordFilter(record, 0));
        records.add(record);
        records.sort(new compare.RecordComparator(12));
        // After sorting with RecordComparator(12), any entries past 300 are removed from the end
        // of that order.
        while (records.size() > 300) {
            records.remove(records.size() - 1);
        }
        context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("records_" + hashKey(userId), gson.toJson(records)).commit();
    }

    /**
     * reset true rebuilds from empty and drops queued entries outside generation newGeneration. Cursor and
     * generation are stored clamped at zero.
     */
    public static void mergeRecords(Context context, String userId, List<WatchProgressRecord> incoming, boolean reset, long cursor, int newGeneration, String clearedAt) {
        // Keyed by history key, so each key holds at most one record and a later put replaces the
        // earlier one.
        LinkedHashMap merged = new LinkedHashMap();
        if (!reset) {
            Iterator<WatchProgressRecord> it = getRecords(context, userId).iterator();
            while (it.hasNext()) {
                WatchProgressRecord stored = it.next();
                if (stored.getHistoryKey() != null) {
                    merged.put(stored.getHistoryKey(), stored);
                }
            }
        }
        if (incoming != null) {
            for (WatchProgressRecord incomingRecord : incoming) {
                if (incomingRecord != null && incomingRecord.getHistoryKey() != null) {
                    WatchProgressRecord existing = (WatchProgressRecord) merged.get(incomingRecord.getHistoryKey());
                    // The incoming record wins when its revision is equal or higher. For example,
                    // stored revision 3 and incoming 3 keeps the incoming record, but incoming 2
                    // keeps the stored one. Fields the winner lacks are first filled in from the
                    // record it replaces.
                    if (existing == null || incomingRecord.getRevision() >= existing.getRevision()) {
                        fillMissingFields(existing, incomingRecord);
                        merged.put(incomingRecord.getHistoryKey(), incomingRecord);
                    }
                }
            }
        }
        ArrayList<WatchProgressRecord> queue = getQueue(context, userId);
        // A reset applies when the generation is positive or a non-blank cleared time is given,
        // even if that time fails to parse.
        boolean resetApplies = newGeneration > 0 || trimToNull(clearedAt) != null;
        String trimmedResetAt = trimToNull(clearedAt);
        long resetTime = 0L;
        if (trimmedResetAt != null) {
            // Both patterns are tried strictly in UTC, first with milliseconds and then without;
            // the first that parses wins. If neither parses, resetTime stays 0.
            for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX"}) {
                try {
                    DateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
                    dateFormat.setLenient(false);
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date resetDate = dateFormat.parse(trimmedResetAt);
                    if (resetDate != null) {
                        resetTime = resetDate.getTime();
                        break;
                    }
                } catch (Exception unused) {
                }
            }
        }
        boolean queueChanged = false;
        Iterator iterator = queue.iterator();
        while (iterator.hasNext()) {
            WatchProgressRecord queued = (WatchProgressRecord) iterator.next();
            if (queued == null || queued.getHistoryKey() == null) {
                iterator.remove();
                queueChanged = true;
            } else if (queued.isGenerationKnown() && queued.getGeneration() < newGeneration) {
                iterator.remove();
                queueChanged = true;
            } else {
                // Entries of unknown generation are dropped when written before a reset, else adopt the current one.
                if (!queued.isGenerationKnown()) {
                    // For example, with a reset and resetTime 0, every entry of unknown generation
                    // is dropped. With a parsed resetTime, an entry updated at or before that time
                    // is dropped, and a later one adopts newGeneration.
                    if (resetApplies && (resetTime <= 0L || queued.getClientUpdatedAt() <= resetTime)) {
                        iterator.remove();
                        queueChanged = true;
                        continue;
                    }
                    queued.setGeneration(newGeneration);
                    queued.setGenerationKnown(true);
                    queueChanged = true;
                }
                // Older generations are already gone, so with reset this only removes entries from
                // a generation newer than newGeneration.
                if (reset && queued.getGeneration() != newGeneration) {
                    iterator.remove();
                    queueChanged = true;
                } else {
                    // A pending local entry of the current generation replaces the merged record
                    // whatever its revision. Before that, the entry takes any fields it lacks from
                    // the record it displaces.
                    if (queued.getGeneration() == newGeneration && !queued.isConflicted()) {
                        WatchProgressRecord mergedRecord = (WatchProgressRecord) merged.get(queued.getHistoryKey());
                        if (mergedRecord != null) {
                            fillMissingFields(mergedRecord, queued);
                        }
                        merged.put(queued.getHistoryKey(), queued);
                    }
                }
            }
        }
        if (queueChanged) {
            saveQueue(context, userId, queue);
        }
        ArrayList records = new ArrayList(merged.values());
        // Same ordering and 300-entry cap as saveRecord, applied to the merged values.
        records.sort(new compare.RecordComparator(12));
        while (records.size() > 300) {
            records.remove(records.size() - 1);
        }
        // Records, cursor and generation are written in one commit, and a negative cursor or
        // generation is stored as 0.
        context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("records_" + hashKey(userId), gson.toJson(records)).putLong("cursor_" + hashKey(userId), Math.max(0L, cursor)).putInt("generation_" + hashKey(userId), Math.max(0, newGeneration)).commit();
    }

    public static ArrayList<WatchProgressRecord> parseList(String json) {
        // A null, blank or malformed string, or JSON null, gives a new empty list. Otherwise the
        // parsed list is copied into a new ArrayList.
        if (json != null && !json.trim().isEmpty()) {
            try {
                List list = gson.fromJson(json, recordListType);
                return list != null ? new ArrayList<>(list) : new ArrayList<>();
            } catch (Exception unused) {
            }
        }
        return new ArrayList<>();
    }

    public static boolean belongsToUser(Context context, String userId) {
        // userId must not be null; a null current user never matches.
        return userId.equals(currentUserId(context));
    }

    public static synchronized long getCursor(Context context, String userId) {
        // Returns 0 when no cursor has been stored for this user.
        return getPrefs(context).getLong("cursor_" + hashKey(userId), 0L);
    }

    /**
     * Drops queued entries with mutation id mutationId. If a record is given it is stored in place;
     * otherwise stored records with that mutation id are removed.
     */
    public static synchronized void removeRecord(Context context, String userId, String mutationId, WatchProgressRecord replacement) {
        if (belongsToUser(context, userId)) {
            // A null mutation id returns before any storage is read or written.
            if (mutationId == null) {
                return;
            }
            ArrayList queue = getQueue(context, userId);
            queue.removeIf(new ProgressKeyFilter(mutationId, 0));
            // The queue is rewritten even when no entry matched.
            saveQueue(context, userId, queue);
            if (replacement != null) {
                // saveRecord replaces the stored record by history key, not by mutation id, so an
                // older record with the same key is replaced even if its mutation id differs.
                saveRecord(context, userId, replacement);
            } else {
                Collection records = getRecords(context, userId);
                // Stored records are rewritten only when at least one had the given mutation id.
                if (records.removeIf(new ProgressKeyFilter(mutationId, 1))) {
                    context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("records_" + hashKey(userId), gson.toJson(records)).commit();
                }
            }
        }
    }

    /**
     * Returns the first value that is non-blank after trimming, or "" if there is none. For
     * example, (null, " ", " x ") returns "x".
     */
    public static String firstNonBlank(String... values) {
        for (String value : values) {
            String trimToNull = trimToNull(value);
            if (trimToNull != null) {
                return trimToNull;
            }
        }
        return "";
    }

    /**
     * Copies source values into target only where the target's text fields are null or blank, its
     * season number is null, or its client timestamp is zero or less. A null source leaves target
     * unchanged.
     */
    public static void fillMissingFields(WatchProgressRecord source, WatchProgressRecord target) {
        if (source == null) {
            return;
        }
        if (trimToNull(target.getEpisodeId()) == null) {
            target.setEpisodeId(source.getEpisodeId());
        }
        if (trimToNull(target.getEpisodeSlug()) == null) {
            target.setEpisodeSlug(source.getEpisodeSlug());
        }
        if (trimToNull(target.getEpisodeName()) == null) {
            target.setEpisodeName(source.getEpisodeName());
        }
        if (trimToNull(target.getMovieName()) == null) {
            target.setMovieName(source.getMovieName());
        }
        if (trimToNull(target.getThumbnailUrl()) == null) {
            target.setThumbnailUrl(source.getThumbnailUrl());
        }
        if (trimToNull(target.getSourceMovieSlug()) == null) {
            target.setSourceMovieSlug(source.getSourceMovieSlug());
        }
        if (target.getSeasonNumber() == null) {
            target.setSeasonNumber(source.getSeasonNumber());
        }
        if (target.getClientUpdatedAt() <= 0) {
            target.setClientUpdatedAt(source.getClientUpdatedAt());
        }
    }

    /**
     * Returns the larger of the client timestamp and the revision number, or 0 for null. For
     * example, a client timestamp of 0 with revision 4 gives 4.
     */
    public static long lastActivity(WatchProgressRecord source) {
        if (source == null) {
            return 0L;
        }
        return Math.max(source.getClientUpdatedAt(), source.getRevision());
    }
}
