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

/**
 * Per-user state in preferences "watch_progress_v2": pending queue, records, cursor and
 * generation, each key suffixed by hashKey of the user id.
 */
public abstract class WatchProgressStore {
    private static final String PREFS_NAME = "watch_progress_v2";
    public static final Gson gson = new Gson();
    public static final Type recordListType = new RecordListTypeToken().getType();

    /**
     * Only acts for the signed-in user. Acknowledged mutation ids leave the queue, and server
     * revisions are copied onto queued entries with the same history key.
     */
    public static synchronized void sync(Context context, String str, List<String> list, List<WatchProgressRecord> list2, int i) {
        if (belongsToUser(context, str)) {
            if (list != null && !list.isEmpty()) {
                ArrayList queue = getQueue(context, str);
                queue.removeIf(new ProgressRecordFilter(list, 1));
                if (list2 != null) {
                    for (WatchProgressRecord watchProgressRecord : list2) {
                        // Incoming records with no history key or a revision of 0 or less never
                        // touch the queue.
                        if (watchProgressRecord != null && watchProgressRecord.getHistoryKey() != null && watchProgressRecord.getRevision() > 0) {
                            Iterator it = queue.iterator();
                            while (it.hasNext()) {
                                WatchProgressRecord watchProgressRecord2 = (WatchProgressRecord) it.next();
                                if (watchProgressRecord.getHistoryKey().equals(watchProgressRecord2.getHistoryKey())) {
                                    watchProgressRecord2.setExpectedRevision(watchProgressRecord.getRevision());
                                    watchProgressRecord2.setRevision(watchProgressRecord.getRevision());
                                    watchProgressRecord2.setServerUpdatedAt(watchProgressRecord.getServerUpdatedAt());
                                }
                            }
                        }
                    }
                }
                saveQueue(context, str, queue);
            }
            // Runs even with no acknowledged ids; passes the stored cursor so the cursor stays
            // unchanged.
            mergeRecords(context, str, list2, false, getCursor(context, str), i, null);
        }
    }

    /**
     * Null unless the device is verified; a blank user id also gives null.
     */
    public static String currentUserId(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("auth", 0);
        if (!sharedPreferences.getBoolean("device_verified", false)) {
            return null;
        }
        return trimToNull(sharedPreferences.getString("user_id", null));
    }

    public static String trimToNull(String str) {
        if (str == null) {
            return null;
        }
        String trim = str.trim();
        if (trim.isEmpty()) {
            return null;
        }
        return trim;
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
    }

    // Short SHA-256 hex prefix of the user id, used in preference keys.
    public static String hashKey(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", Byte.valueOf(b)));
            }
            // 24 hex characters are the first 12 bytes of the digest.
            return sb.substring(0, Math.min(24, sb.length()));
        } catch (Exception unused) {
            // The fallback gives a differently formed suffix, so keys written this way are not
            // found under the digest form.
            return Integer.toHexString(str.hashCode());
        }
    }

    /**
     * Drops conflicted entries and entries from older generations, and stamps unknown ones with
     * generation i. The queue is saved only if something changed.
     */
    public static synchronized List<WatchProgressRecord> getPendingRecords(Context context, String str, int i) {
        if (!belongsToUser(context, str)) {
            return Collections.emptyList();
        }
        ArrayList queue = getQueue(context, str);
        Iterator it = queue.iterator();
        boolean z = false;
        while (it.hasNext()) {
            WatchProgressRecord watchProgressRecord = (WatchProgressRecord) it.next();
            if (watchProgressRecord.isConflicted()) {
                it.remove();
                z = true;
            } else if (watchProgressRecord.isGenerationKnown() && watchProgressRecord.getGeneration() < i) {
                it.remove();
                z = true;
            } else if (!watchProgressRecord.isGenerationKnown()) {
                watchProgressRecord.setGeneration(i);
                watchProgressRecord.setGenerationKnown(true);
                z = true;
            }
        }
        if (z) {
            saveQueue(context, str, queue);
        }
        ArrayList arrayList = new ArrayList();
        Iterator it2 = queue.iterator();
        while (it2.hasNext()) {
            WatchProgressRecord watchProgressRecord2 = (WatchProgressRecord) it2.next();
            if (!watchProgressRecord2.isConflicted() && watchProgressRecord2.getGeneration() == i) {
                arrayList.add(watchProgressRecord2);
                // Returns at most 50 entries per call.
                if (arrayList.size() >= Math.max(1, 50)) {
                    break;
                }
            }
        }
        return arrayList;
    }

    public static ArrayList<WatchProgressRecord> getQueue(Context context, String str) {
        return parseList(getPrefs(context).getString("queue_" + hashKey(str), null));
    }

    public static void saveQueue(Context context, String str, ArrayList<WatchProgressRecord> arrayList) {
        // commit() writes synchronously, so a read right after sees this queue.
        getPrefs(context).edit().putString("queue_" + hashKey(str), gson.toJson(arrayList)).commit();
    }

    public static ArrayList<WatchProgressRecord> getRecords(Context context, String str) {
        return parseList(getPrefs(context).getString("records_" + hashKey(str), null));
    }

    /**
     * Replaces any record with the same history key, sorts, and keeps only the first 300.
     */
    public static void saveRecord(Context context, String str, WatchProgressRecord watchProgressRecord) {
        ArrayList records = getRecords(context, str);
        records.removeIf(new ProgressRecordFilter(watchProgressRecord, 0));
        records.add(watchProgressRecord);
        records.sort(new J0.c_2(12));
        while (records.size() > 300) {
            records.remove(records.size() - 1);
        }
        context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0).edit().putString("records_" + hashKey(str), gson.toJson(records)).commit();
    }

    /**
     * z true rebuilds from empty and drops queued entries outside generation i. Cursor and
     * generation are stored clamped at zero.
     */
    public static void mergeRecords(Context context, String str, List<WatchProgressRecord> list, boolean z, long j, int i, String str2) {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        if (!z) {
            Iterator<WatchProgressRecord> it = getRecords(context, str).iterator();
            while (it.hasNext()) {
                WatchProgressRecord next = it.next();
                if (next.getHistoryKey() != null) {
                    linkedHashMap.put(next.getHistoryKey(), next);
                }
            }
        }
        if (list != null) {
            for (WatchProgressRecord watchProgressRecord : list) {
                if (watchProgressRecord != null && watchProgressRecord.getHistoryKey() != null) {
                    WatchProgressRecord watchProgressRecord2 = (WatchProgressRecord) linkedHashMap.get(watchProgressRecord.getHistoryKey());
                    // Ties go to the incoming record; older data only fills its blank fields.
                    if (watchProgressRecord2 == null || watchProgressRecord.getRevision() >= watchProgressRecord2.getRevision()) {
                        fillMissingFields(watchProgressRecord2, watchProgressRecord);
                        linkedHashMap.put(watchProgressRecord.getHistoryKey(), watchProgressRecord);
                    }
                }
            }
        }
        ArrayList<WatchProgressRecord> queue = getQueue(context, str);
        // A reset applies when a positive generation or a non-blank reset time is given.
        boolean z2 = i > 0 || trimToNull(str2) != null;
        String trimmedResetAt = trimToNull(str2);
        long resetTime = 0L;
        if (trimmedResetAt != null) {
            // Strict UTC ISO-8601, with or without milliseconds. An unparsable value leaves
            // resetTime at 0.
            for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX"}) {
                try {
                    DateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
                    simpleDateFormat.setLenient(false);
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date parse = simpleDateFormat.parse(trimmedResetAt);
                    if (parse != null) {
                        resetTime = parse.getTime();
                        break;
                    }
                } catch (Exception unused) {
                }
            }
        }
        boolean z3 = false;
        Iterator it2 = queue.iterator();
        while (it2.hasNext()) {
            WatchProgressRecord watchProgressRecord3 = (WatchProgressRecord) it2.next();
            if (watchProgressRecord3 == null || watchProgressRecord3.getHistoryKey() == null) {
                it2.remove();
                z3 = true;
            } else if (watchProgressRecord3.isGenerationKnown() && watchProgressRecord3.getGeneration() < i) {
                it2.remove();
                z3 = true;
            } else {
                // Entries of unknown generation are dropped when written before a reset, else adopt the current one.
                if (!watchProgressRecord3.isGenerationKnown()) {
                    // With a reset and resetTime 0, every unknown-generation entry is dropped.
                    if (z2 && (resetTime <= 0L || watchProgressRecord3.getClientUpdatedAt() <= resetTime)) {
                        it2.remove();
                        z3 = true;
                        continue;
                    }
                    watchProgressRecord3.setGeneration(i);
                    watchProgressRecord3.setGenerationKnown(true);
                    z3 = true;
                }
                if (z && watchProgressRecord3.getGeneration() != i) {
                    it2.remove();
                    z3 = true;
                } else {
                    if (watchProgressRecord3.getGeneration() == i && !watchProgressRecord3.isConflicted()) {
                        WatchProgressRecord watchProgressRecord4 = (WatchProgressRecord) linkedHashMap.get(watchProgressRecord3.getHistoryKey());
                        if (watchProgressRecord4 != null) {
                            fillMissingFields(watchProgressRecord4, watchProgressRecord3);
                        }
                        // A pending local entry replaces the merged record whatever its revision.
                        linkedHashMap.put(watchProgressRecord3.getHistoryKey(), watchProgressRecord3);
                    }
                }
            }
        }
        if (z3) {
            saveQueue(context, str, queue);
        }
        ArrayList arrayList = new ArrayList(linkedHashMap.values());
        arrayList.sort(new J0.c_2(12));
        while (arrayList.size() > 300) {
            arrayList.remove(arrayList.size() - 1);
        }
        // One commit writes records, cursor and generation together, so they change as a unit.
        context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0).edit().putString("records_" + hashKey(str), gson.toJson(arrayList)).putLong("cursor_" + hashKey(str), Math.max(0L, j)).putInt("generation_" + hashKey(str), Math.max(0, i)).commit();
    }

    /**
     * Null, blank or unparsable input gives a new empty list; the result is never null.
     */
    public static ArrayList<WatchProgressRecord> parseList(String str) {
        if (str != null && !str.trim().isEmpty()) {
            try {
                Gson n_2Var = gson;
                Type type = recordListType;
                List list = (List) n_2Var.fromJson(str, type);
                return list != null ? new ArrayList<>(list) : new ArrayList<>();
            } catch (Exception unused) {
            }
        }
        return new ArrayList<>();
    }

    public static boolean belongsToUser(Context context, String str) {
        // str must not be null; a null current user never matches.
        return str.equals(currentUserId(context));
    }

    public static synchronized long getCursor(Context context, String str) {
        return getPrefs(context).getLong("cursor_" + hashKey(str), 0L);
    }

    /**
     * Drops queued entries with mutation id str2. If a record is given it is stored in place;
     * otherwise stored records with that mutation id are removed.
     */
    public static synchronized void removeRecord(Context context, String str, String str2, WatchProgressRecord watchProgressRecord) {
        if (belongsToUser(context, str)) {
            if (str2 == null) {
                return;
            }
            ArrayList queue = getQueue(context, str);
            queue.removeIf(new ProgressKeyFilter(str2, 0));
            saveQueue(context, str, queue);
            if (watchProgressRecord != null) {
                saveRecord(context, str, watchProgressRecord);
            } else {
                Collection records = getRecords(context, str);
                // Records are rewritten only when something was removed.
                if (records.removeIf(new ProgressKeyFilter(str2, 1))) {
                    context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0).edit().putString("records_" + hashKey(str), gson.toJson(records)).commit();
                }
            }
        }
    }

    /**
     * Returns the first non-blank value trimmed, or "" when every value is blank or none is given.
     */
    public static String firstNonBlank(String... strArr) {
        for (String str : strArr) {
            String trimToNull = trimToNull(str);
            if (trimToNull != null) {
                return trimToNull;
            }
        }
        return "";
    }

    /**
     * Copies into the second record each field it has blank from the first; a null first record
     * does nothing.
     */
    public static void fillMissingFields(WatchProgressRecord watchProgressRecord, WatchProgressRecord watchProgressRecord2) {
        if (watchProgressRecord == null) {
            return;
        }
        if (trimToNull(watchProgressRecord2.getEpisodeId()) == null) {
            watchProgressRecord2.setEpisodeId(watchProgressRecord.getEpisodeId());
        }
        if (trimToNull(watchProgressRecord2.getEpisodeSlug()) == null) {
            watchProgressRecord2.setEpisodeSlug(watchProgressRecord.getEpisodeSlug());
        }
        if (trimToNull(watchProgressRecord2.getEpisodeName()) == null) {
            watchProgressRecord2.setEpisodeName(watchProgressRecord.getEpisodeName());
        }
        if (trimToNull(watchProgressRecord2.getMovieName()) == null) {
            watchProgressRecord2.setMovieName(watchProgressRecord.getMovieName());
        }
        if (trimToNull(watchProgressRecord2.getThumbnailUrl()) == null) {
            watchProgressRecord2.setThumbnailUrl(watchProgressRecord.getThumbnailUrl());
        }
        if (trimToNull(watchProgressRecord2.getSourceMovieSlug()) == null) {
            watchProgressRecord2.setSourceMovieSlug(watchProgressRecord.getSourceMovieSlug());
        }
        if (watchProgressRecord2.getSeasonNumber() == null) {
            watchProgressRecord2.setSeasonNumber(watchProgressRecord.getSeasonNumber());
        }
        // A client update time of 0 or less counts as unset.
        if (watchProgressRecord2.getClientUpdatedAt() <= 0) {
            watchProgressRecord2.setClientUpdatedAt(watchProgressRecord.getClientUpdatedAt());
        }
    }

    /**
     * Larger of client update time and revision; 0 for a null record.
     */
    public static long lastActivity(WatchProgressRecord watchProgressRecord) {
        if (watchProgressRecord == null) {
            return 0L;
        }
        return Math.max(watchProgressRecord.getClientUpdatedAt(), watchProgressRecord.getRevision());
    }
}
