// Stand-in for the app's backend: the per-user library (bookmarks, watch progress with revisions,
// generations and conflicts, the legacy watch history), kept in memory for as long as the server runs.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Keeps each user's bookmarks and watch progress in memory, seeded from the user JSON at
 * construction, where bookmarks are added oldest first so the first listed ends up on top.
 * bookmarks() lists, checks, adds or removes entries, always keeping one entry per film slug with
 * the newest at the front. push() checks the account and generation, then takes each update in
 * turn: it rejects invalid ones, acknowledges an already applied mutationId again, reports a
 * conflict when expectedRevision differs from the stored revision, and otherwise saves the update
 * through store(). store() raises the per-user cursor, which becomes the record's revision, so
 * pull() can return the records whose revision is above "since", newest first. reset() raises the
 * generation and empties the records, so a later pull() or push() still holding the old generation
 * gets resetRequired or a 409.
 */
final class Library {
    /** The fields an upload may set on a record (WatchProgressApi.uploadWatchProgress sends these). */
    private static final String[] RECORD_FIELDS = {"historyKey", "movieSlug", "movieName", "episodeSlug", "episodeId",
            "episodeName", "thumbnailUrl", "sourceMovieSlug", "playbackSourceID", "playbackSourceName", "tmdbType",
            "tmdbID", "tmdbSeason", "seasonNumber", "episodeNumber", "positionSeconds", "durationSeconds", "state"};

    static final class UserLibrary {
        final List<JsonObject> bookmarks = new ArrayList<>();
        /** By historyKey; deleted records stay as tombstones (deleted, deletedAt) so a pull can see them. */
        final Map<String, JsonObject> progress = new LinkedHashMap<>();
        final Set<String> appliedMutations = new HashSet<>();
        long cursor;
        int generation;
        String clearedAt;
    }

    private final Catalog catalog;
    final Map<String, UserLibrary> users = new LinkedHashMap<>();

    Library(Catalog catalog, JsonArray userData) {
        this.catalog = catalog;
        for (JsonElement element : userData) {
            JsonObject user = element.getAsJsonObject();
            UserLibrary lib = new UserLibrary();
            lib.generation = user.has("generation") ? user.get("generation").getAsInt() : 0;
            users.put(Catalog.str(user, "id"), lib);
            List<String> marked = Catalog.strings(user, "bookmarks");
            for (int i = marked.size() - 1; i >= 0; i--) addBookmark(lib, new JsonObject(), catalog.film(marked.get(i)));
            for (JsonElement record : user.getAsJsonArray("watchProgress")) store(lib, record.getAsJsonObject());
        }
    }

    /** UTC ISO-8601 with milliseconds, the form WatchProgressStore parses clearedAt in. */
    static String iso(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    static String now() {
        return iso(System.currentTimeMillis());
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    // ---- bookmarks -------------------------------------------------------------------------

    /** The bookmark entry shape BookmarksFragment reads (ApiCallback kind 7). */
    private JsonObject addBookmark(UserLibrary lib, JsonObject body, JsonObject film) {
        String slug = Catalog.str(film, "slug");
        lib.bookmarks.removeIf(bookmark -> slug.equals(Catalog.str(bookmark, "movieSlug")));
        JsonObject bookmark = new JsonObject();
        bookmark.addProperty("movieSlug", slug);
        bookmark.addProperty("movieName", blank(Catalog.str(body, "movieName")) ? Catalog.str(film, "name") : Catalog.str(body, "movieName"));
        bookmark.addProperty("sourceMovieSlug", blank(Catalog.str(body, "sourceMovieSlug")) ? slug : Catalog.str(body, "sourceMovieSlug"));
        bookmark.addProperty("tmdbID", blank(Catalog.str(body, "tmdbID")) ? Catalog.str(film, "id") : Catalog.str(body, "tmdbID"));
        // The thumbnail is kept as a path and made absolute when listed, since the server's address is per request.
        bookmark.addProperty("thumbnailUrl", blank(Catalog.str(body, "thumbnailUrl")) ? "/media/img/thumb/" + slug + ".png"
                : Catalog.str(body, "thumbnailUrl"));
        bookmark.addProperty("lastEpisode", blank(Catalog.str(body, "lastEpisode")) ? catalog.card(film, "").get("episode_current").getAsString()
                : Catalog.str(body, "lastEpisode"));
        bookmark.addProperty("createdAt", now());
        lib.bookmarks.add(0, bookmark);
        return bookmark;
    }

    private static JsonObject listed(JsonObject bookmark, String base) {
        JsonObject copy = bookmark.deepCopy();
        String thumb = Catalog.str(copy, "thumbnailUrl");
        if (thumb != null && thumb.startsWith("/")) copy.addProperty("thumbnailUrl", base + thumb);
        return copy;
    }

    private JsonArray bookmarkList(UserLibrary lib, String base) {
        JsonArray out = new JsonArray();
        for (JsonObject bookmark : lib.bookmarks) out.add(listed(bookmark, base));
        return out;
    }

    private static JsonObject find(UserLibrary lib, JsonObject film) {
        for (JsonObject bookmark : lib.bookmarks) {
            if (Catalog.str(film, "slug").equals(Catalog.str(bookmark, "movieSlug"))) return bookmark;
        }
        return null;
    }

    /**
     * /library/bookmarks[/<film id or slug>]. GET lists them ({bookmarks:[...]}), or for one film
     * answers a JSON array holding its slug when bookmarked and empty otherwise. POST adds the
     * film named by the body's movieSlug (or removes it when the body says deleted:true or
     * action:"remove"); POST on /<film> toggles it; DELETE on /<film> removes it.
     */
    BackendStub.Reply bookmarks(String method, String filmKey, JsonObject body, UserLibrary lib, String base) {
        if (filmKey == null && "GET".equals(method)) {
            JsonObject root = new JsonObject();
            root.addProperty("status", "success");
            root.add("bookmarks", bookmarkList(lib, base));
            return BackendStub.Reply.json(200, root);
        }
        String key = filmKey != null ? filmKey
                : body == null ? null : !blank(Catalog.str(body, "movieSlug")) ? Catalog.str(body, "movieSlug")
                : Catalog.str(body, "sourceMovieSlug");
        if (blank(key)) {
            return BackendStub.Reply.error(400, "missing_movie", "Thi\u1ebfu th\u00f4ng tin phim \u0111\u1ec3 l\u01b0u.");
        }
        JsonObject film = catalog.film(key);
        if (film == null) {
            return BackendStub.Reply.error(404, "movie_not_found", "Kh\u00f4ng t\u00ecm th\u1ea5y phim.");
        }
        JsonObject existing = find(lib, film);
        if ("GET".equals(method)) {
            JsonArray status = new JsonArray();
            if (existing != null) status.add(Catalog.str(existing, "movieSlug"));
            return BackendStub.Reply.json(200, status);
        }
        boolean remove;
        if ("DELETE".equals(method)) {
            remove = true;
        } else if ("POST".equals(method)) {
            boolean asked = body != null && (body.has("deleted") && body.get("deleted").getAsBoolean()
                    || "remove".equals(Catalog.str(body, "action")) || "delete".equals(Catalog.str(body, "action")));
            remove = filmKey != null ? existing != null : asked;
        } else {
            return BackendStub.Reply.error(405, "method_not_allowed", "Method not allowed");
        }
        if (remove) {
            if (existing != null) lib.bookmarks.remove(existing);
        } else {
            addBookmark(lib, body == null ? new JsonObject() : body, film);
        }
        JsonObject root = new JsonObject();
        root.addProperty("status", "success");
        root.addProperty("success", true);
        root.addProperty("bookmarked", !remove);
        root.addProperty("movieSlug", Catalog.str(film, "slug"));
        root.add("bookmarks", bookmarkList(lib, base));
        return BackendStub.Reply.json(200, root);
    }

    // ---- watch progress --------------------------------------------------------------------

    /** Stores one record as a new revision (the per-user cursor) and returns it. */
    private static JsonObject store(UserLibrary lib, JsonObject update) {
        JsonObject record = new JsonObject();
        for (String field : RECORD_FIELDS) {
            JsonElement value = update.get(field);
            if (value != null && !value.isJsonNull()) record.add(field, value.deepCopy());
        }
        if (!record.has("state")) record.addProperty("state", "in_progress");
        String now = now();
        record.addProperty("revision", ++lib.cursor);
        // The creation time (ms) of the key's first store, kept by later revisions.
        JsonObject previous = lib.progress.get(Catalog.str(record, "historyKey"));
        record.addProperty("createdAt", previous != null ? previous.get("createdAt").getAsLong() : System.currentTimeMillis());
        record.addProperty("serverUpdatedAt", now);
        if (update.has("mutationId")) record.add("mutationId", update.get("mutationId").deepCopy());
        if (update.has("deleted") && update.get("deleted").getAsBoolean()) {
            record.addProperty("deleted", true);
            record.addProperty("deletedAt", now);
        }
        lib.progress.put(Catalog.str(record, "historyKey"), record);
        return record;
    }

    private static JsonObject syncBody(String userId, UserLibrary lib) {
        JsonObject root = new JsonObject();
        root.addProperty("accountTelegramId", userId);
        root.addProperty("generation", lib.generation);
        root.addProperty("cursor", lib.cursor);
        root.addProperty("clearedAt", lib.clearedAt);
        root.addProperty("serverTime", now());
        return root;
    }

    private static List<JsonObject> newestFirst(UserLibrary lib) {
        List<JsonObject> all = new ArrayList<>(lib.progress.values());
        all.sort((a, b) -> Long.compare(b.get("revision").getAsLong(), a.get("revision").getAsLong()));
        return all;
    }

    /**
     * GET /library/watch-progress?since=&generation=&expectedTelegramId=. A generation other than
     * the user's current one answers resetRequired with every live record; otherwise the records
     * changed after the cursor "since" (tombstones included), newest first.
     */
    BackendStub.Reply pull(Map<String, String> params, String userId, UserLibrary lib) {
        String expected = params.get("expectedTelegramId");
        if (!blank(expected) && !expected.equals(userId)) {
            return BackendStub.Reply.error(403, "account_mismatch", "T\u00e0i kho\u1ea3n kh\u00f4ng kh\u1edbp.");
        }
        boolean reset = params.containsKey("generation") && Catalog.positive(params.get("generation"), 0) != lib.generation;
        long since = reset ? 0 : parseLong(params.get("since"));
        JsonArray records = new JsonArray();
        for (JsonObject record : newestFirst(lib)) {
            if (record.get("revision").getAsLong() <= since) continue;
            if (reset && record.has("deleted")) continue;
            records.add(record.deepCopy());
        }
        JsonObject root = syncBody(userId, lib);
        root.addProperty("resetRequired", reset);
        root.add("watchProgress", records);
        return BackendStub.Reply.json(200, root);
    }

    private static long parseLong(String value) {
        try {
            return Math.max(0L, Long.parseLong(value == null ? "0" : value.trim()));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * POST /library/watch-progress {expectedTelegramId, generation, updates:[...]}. A stale
     * generation is refused whole (409, reason stale_generation, with the current generation and
     * clearedAt). Each update is then acknowledged by its mutationId and stored as a new revision
     * when its expectedRevision equals the stored record's revision (0 for a new key); otherwise
     * it is a conflict carrying the server's current record. Updates missing a mutation id,
     * history key or movie slug, or with negative times, are rejected.
     */
    BackendStub.Reply push(JsonObject body, String userId, UserLibrary lib) {
        if (body == null || !body.has("updates") || !body.get("updates").isJsonArray()) {
            return BackendStub.Reply.error(400, "invalid_body", "Thi\u1ebfu danh s\u00e1ch c\u1eadp nh\u1eadt.");
        }
        String expected = Catalog.str(body, "expectedTelegramId");
        if (!blank(expected) && !expected.equals(userId)) {
            return BackendStub.Reply.error(403, "account_mismatch", "T\u00e0i kho\u1ea3n kh\u00f4ng kh\u1edbp.");
        }
        int generation = body.has("generation") ? body.get("generation").getAsInt() : 0;
        if (generation != lib.generation) {
            JsonObject err = BackendStub.Reply.errorBody("stale_generation",
                    "L\u1ecbch s\u1eed xem \u0111\u00e3 \u0111\u01b0\u1ee3c \u0111\u1eb7t l\u1ea1i.");
            err.addProperty("generation", lib.generation);
            err.addProperty("clearedAt", lib.clearedAt);
            return BackendStub.Reply.json(409, err);
        }
        JsonArray acked = new JsonArray();
        JsonArray conflicts = new JsonArray();
        JsonArray rejected = new JsonArray();
        JsonArray stored = new JsonArray();
        for (JsonElement element : body.getAsJsonArray("updates")) {
            JsonObject update = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            String mutationId = Catalog.str(update, "mutationId");
            String key = Catalog.str(update, "historyKey");
            String reason = blank(mutationId) ? "missing_mutation_id"
                    : blank(key) || blank(Catalog.str(update, "movieSlug")) ? "invalid_record"
                    : Catalog.num(update, "positionSeconds") < 0 || Catalog.num(update, "durationSeconds") < 0 ? "invalid_position"
                    : null;
            if (reason != null) {
                JsonObject rejection = new JsonObject();
                rejection.addProperty("historyKey", key);
                rejection.addProperty("mutationId", mutationId);
                rejection.addProperty("reason", reason);
                rejected.add(rejection);
                continue;
            }
            if (lib.appliedMutations.contains(mutationId)) {
                acked.add(mutationId); // a resent mutation that was already applied
                continue;
            }
            JsonObject current = lib.progress.get(key);
            long currentRevision = current == null ? 0 : current.get("revision").getAsLong();
            long expectedRevision = update.has("expectedRevision") ? update.get("expectedRevision").getAsLong() : 0;
            if (expectedRevision != currentRevision) {
                JsonObject conflict = new JsonObject();
                conflict.addProperty("historyKey", key);
                conflict.addProperty("mutationId", mutationId);
                conflict.addProperty("reason", "revision_conflict");
                conflict.addProperty("expectedRevision", expectedRevision);
                conflict.addProperty("currentRevision", currentRevision);
                conflict.add("current", current == null ? null : current.deepCopy());
                conflicts.add(conflict);
                continue;
            }
            lib.appliedMutations.add(mutationId);
            stored.add(store(lib, update).deepCopy());
            acked.add(mutationId);
        }
        JsonObject root = syncBody(userId, lib);
        root.addProperty("resetRequired", false);
        root.add("acknowledgedMutationIds", acked);
        root.add("conflicts", conflicts);
        root.add("rejected", rejected);
        root.add("watchProgress", stored);
        return BackendStub.Reply.json(200, root);
    }

    /** GET /library/watch-history: the older shape ({watchHistory:[...]}) of the live records. */
    BackendStub.Reply history(UserLibrary lib) {
        JsonArray out = new JsonArray();
        for (JsonObject record : newestFirst(lib)) {
            if (record.has("deleted")) continue;
            JsonObject entry = new JsonObject();
            for (String key : new String[] {"movieSlug", "movieName", "sourceMovieSlug", "thumbnailUrl", "episodeName",
                    "episodeId", "episodeSlug", "seasonNumber"}) {
                if (record.has(key)) entry.add(key, record.get(key).deepCopy());
            }
            entry.addProperty("lastWatchedTimestamp", Catalog.num(record, "positionSeconds"));
            entry.addProperty("totalDuration", Catalog.num(record, "durationSeconds"));
            entry.addProperty("lastWatchedDate", Catalog.str(record, "serverUpdatedAt"));
            if (record.has("playbackSourceName")) entry.add("playbackServerName", record.get("playbackSourceName").deepCopy());
            if (record.has("tmdbID")) {
                JsonObject identity = new JsonObject();
                for (String key : new String[] {"tmdbID", "tmdbType", "tmdbSeason"}) if (record.has(key)) identity.add(key, record.get(key).deepCopy());
                entry.add("movieIdentity", identity);
            }
            out.add(entry);
        }
        JsonObject root = new JsonObject();
        root.addProperty("status", "success");
        root.add("watchHistory", out);
        return BackendStub.Reply.json(200, root);
    }

    /** Clears a user's progress as a reset does: a new generation, a clearedAt time, no records. */
    void reset(UserLibrary lib) {
        lib.generation++;
        lib.clearedAt = now();
        lib.progress.clear();
    }

    /** Stores a record as if another device of the user had uploaded it; returns its revision. */
    long put(UserLibrary lib, JsonObject record) {
        return store(lib, record).get("revision").getAsLong();
    }
}
