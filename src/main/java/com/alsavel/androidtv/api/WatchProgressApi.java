/*
 * Talks to a remote library service over HTTP, syncing watch progress and turning its JSON into
 * History objects for display. Every request goes through one shared OkHttpClient built in the
 * constructor. executeRequest reads a blocking response, maps HTTP failures to ApiException and
 * hands back the JSON root object. parseSyncResponse then checks that root against the expected
 * account. The two static parsers filter the returned item arrays with SlugUtils.isResumable, drop
 * duplicates by a derived key, and use the lenient JSON getters at the end, which turn missing or
 * malformed values into "", 0 or null instead of throwing.
 */
package com.alsavel.androidtv.api;

import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.model.History;
import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.model.WatchProgressRecord;
import com.alsavel.androidtv.model.WatchProgressSyncResponse;
import com.alsavel.androidtv.util.SlugUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class WatchProgressApi {
    /**
     * Content type for the POST body in uploadWatchProgress; the charset parameter tells the
     * server the JSON text is UTF-8.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    public final OkHttpClient httpClient;
    /**
     * Gson serializes the upload body and maps sync responses onto WatchProgressSyncResponse.
     */
    public final Gson gson = new Gson();

    /**
     * Builds the client once per instance. The DeviceSigningInterceptor goes in the application
     * interceptor list, so every call made by this client, whether queued or blocking, passes
     * through it. Connect, read and write each time out after 20 seconds.
     */
    public WatchProgressApi() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.interceptors().add(new DeviceSigningInterceptor());
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(20L, unit);
        builder.readTimeout(20L, unit);
        builder.writeTimeout(20L, unit);
        httpClient = new OkHttpClient(builder);
    }

    /**
     * The endpoint is appended to the base path as-is, so it must begin with "/" and carry any
     * query string already encoded.
     */
    public final void fetchAsync(String endpoint, final ResponseCallback callback) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://movies.example/api/index.php/v2".concat(endpoint));
        requestBuilder.get();
        Request request = requestBuilder.build();
        // The call runs on OkHttp's dispatcher threads, so the callback is invoked off the calling
        // thread.
        httpClient.newCall(request).enqueue(new JsonBodyCallback(callback, 18));
    }

    /**
     * Blocking call, so it must not run on the main thread. The body is read in full before the
     * status is checked, so a failing response can still supply a reason and message.
     * try-with-resources closes the response on every path.
     */
    public final JsonObject executeRequest(Request request) throws IOException {
        try (Response response = httpClient.newCall(request).execute()) {
            int code = response.code();
            JsonObject root = null;
            ResponseBody responseBody = response.body();
            // A response with no body is treated as an empty string, which then fails to parse and
            // leaves root null.
            String body = responseBody != null ? responseBody.string() : "";
            // Only a JSON object counts as a valid root. Arrays, primitives and unparsable text
            // all leave root null.
            try {
                JsonElement element = JsonParser.parseString(body);
                if (element instanceof JsonObject) root = element.getAsJsonObject();
            } catch (Exception ignored) {
                root = null;
            }
            // On a non-2xx status, for example 500 with body {"message":"x"}, the exception
            // carries code 500, an empty reason and message "x". With a non-JSON body the message
            // becomes "HTTP 500".
            if (!response.isSuccessful()) {
                String reason = root == null ? "" : getString(root, "reason");
                throw new ApiException(code, reason, extractErrorMessage(body, "HTTP " + code), root);
            }
            // A 2xx response whose body is not a JSON object is also reported as an IOException.
            if (root == null) throw new IOException("Dữ liệu thư viện không hợp lệ.");
            return root;
        }
    }

    /**
     * Blocking GET of the progress changes after the since cursor, scoped to a generation and an
     * expected account. The result is validated by parseSyncResponse.
     */
    public final WatchProgressSyncResponse fetchWatchProgress(int generation, long since, String expectedTelegramId)
            throws IOException {
        HttpUrl baseUrl = null;
        try {
            baseUrl = HttpUrl.get("https://movies.example/api/index.php/v2/library/watch-progress");
        } catch (IllegalArgumentException ignored) {
            // an unparsable URL leaves baseUrl null
        }
        HttpUrl.Builder url = baseUrl.newBuilder();
        // Negative inputs are clamped to zero, so since = -5 is sent as since=0. HttpUrl.Builder
        // percent-encodes each query value.
        url.addQueryParameter("since", String.valueOf(Math.max(0L, since)));
        url.addQueryParameter("generation", String.valueOf(Math.max(0, generation)));
        url.addQueryParameter("expectedTelegramId", expectedTelegramId);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url.build());
        requestBuilder.get();
        Request request = requestBuilder.build();
        return parseSyncResponse(executeRequest(request), expectedTelegramId);
    }

    /**
     * Blocking POST of local progress changes. The server's reply goes through the same account
     * and cursor checks as fetchWatchProgress.
     */
    public final WatchProgressSyncResponse uploadWatchProgress(
            String expectedTelegramId,
            int expectedGeneration,
            List<WatchProgressRecord> records) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("expectedTelegramId", expectedTelegramId);
        body.addProperty("generation", Math.max(0, expectedGeneration));
        JsonArray updates = new JsonArray();
        // Null records are skipped, and an empty list still sends an empty "updates" array. Blank
        // string fields are left out of the item, not sent as "".
        for (WatchProgressRecord record : records) {
            if (record == null) continue;
            JsonObject item = new JsonObject();
            putIfPresent(item, "historyKey", record.getHistoryKey());
            putIfPresent(item, "movieSlug", record.getMovieSlug());
            putIfPresent(item, "movieName", record.getMovieName());
            putIfPresent(item, "episodeSlug", record.getEpisodeSlug());
            putIfPresent(item, "episodeId", record.getEpisodeId());
            putIfPresent(item, "episodeName", record.getEpisodeName());
            putIfPresent(item, "thumbnailUrl", record.getThumbnailUrl());
            putIfPresent(item, "sourceMovieSlug", record.getSourceMovieSlug());
            putIfPresent(item, "playbackSourceID", record.getPlaybackSourceID());
            putIfPresent(item, "playbackSourceName", record.getPlaybackSourceName());
            putIfPresent(item, "tmdbType", record.getTmdbType());
            putIfPresent(item, "tmdbID", record.getTmdbID());
            // Numeric fields are sent only when non-null, so the server can tell an absent value
            // from zero.
            if (record.getTmdbSeason() != null) item.addProperty("tmdbSeason", record.getTmdbSeason());
            if (record.getSeasonNumber() != null) item.addProperty("seasonNumber", record.getSeasonNumber());
            if (record.getEpisodeNumber() != null) item.addProperty("episodeNumber", record.getEpisodeNumber());
            // Negative times are clamped to 0.0 before sending.
            item.addProperty("positionSeconds", Math.max(0.0, record.getPositionSeconds()));
            item.addProperty("durationSeconds", Math.max(0.0, record.getDurationSeconds()));
            putIfPresent(item, "state", record.getState());
            putIfPresent(item, "mutationId", record.getMutationId());
            // A null revision is sent as 0, and negative revisions are clamped to 0.
            item.addProperty("expectedRevision", Math.max(0L,
                    record.getExpectedRevision() == null ? 0L : record.getExpectedRevision()));
            // The key is present only for a true flag; false and null both omit it.
            if (Boolean.TRUE.equals(record.getDeleted())) item.add("deleted", new JsonPrimitive(true));
            updates.add(item);
        }
        body.add("updates", updates);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://movies.example/api/index.php/v2/library/watch-progress");
        requestBuilder.method("POST", okhttp3.RequestBody.create(gson.toJson(body), JSON_MEDIA_TYPE));
        return parseSyncResponse(executeRequest(requestBuilder.build()), expectedTelegramId);
    }

    /**
     * Passing any one of these checks is not enough; the Gson result must pass all of them. It
     * must be non-null, and the expected account id must be non-blank and equal to the response's
     * account id. The cursor and generation must also be non-negative.
     */
    public final WatchProgressSyncResponse parseSyncResponse(JsonObject root, String expectedTelegramId)
            throws IOException {
        try {
            WatchProgressSyncResponse response =
                    gson.fromJson(root, WatchProgressSyncResponse.class);
            if (response == null || isBlank(expectedTelegramId) || !expectedTelegramId.equals(response.getAccountTelegramId())
                    || response.getCursor() < 0L || response.getGeneration() < 0) {
                throw new IOException("Phản hồi đồng bộ không khớp tài khoản Telegram.");
            }
            return response;
        } catch (Exception exception) {
            // The mismatch IOException thrown above passes through unchanged. Any other failure,
            // such as a Gson syntax or type error, is wrapped as an IOException with the original
            // as its cause.
            if (exception instanceof IOException) throw (IOException) exception;
            throw new IOException("Dữ liệu đồng bộ lịch sử không hợp lệ.", exception);
        }
    }

    /**
     * Fetches the full progress list without the since, generation or account parameters used by
     * the blocking variant.
     */
    public final void fetchWatchProgressAsync(final HttpCallback callback) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://movies.example/api/index.php/v2/library/watch-progress");
        requestBuilder.get();
        Request request = requestBuilder.build();
        httpClient.newCall(request).enqueue(new JsonBodyCallback(callback, 17));
    }

    /**
     * Converts library items, which use the lastWatchedTimestamp and totalDuration field names,
     * into one History per distinct title. Input order is kept, and the first item for a key wins.
     */
    public static ArrayList<History> parseLibraryHistory(WatchProgressApi api, JsonArray items) {
        ArrayList<History> histories = new ArrayList<>();
        HashSet<String> seenKeys = new HashSet<>();
        for (JsonElement element : items) {
            if (!(element instanceof JsonObject)) continue;
            JsonObject item = element.getAsJsonObject();
            String movieSlug = getString(item, "movieSlug");
            String movieName = getString(item, "movieName");
            // Items without both a slug and a name are dropped before any key is built.
            if (isBlank(movieSlug) || isBlank(movieName)) continue;
            double position = getDouble(item, "lastWatchedTimestamp");
            double duration = getDouble(item, "totalDuration");
            // The state is fixed as in_progress and not deleted, so only the position and duration
            // decide whether the item is kept.
            if (!SlugUtils.isResumable(position, duration, "in_progress", false)) continue;

            JsonObject identity = null;
            if (item.has("movieIdentity") && item.get("movieIdentity") instanceof JsonObject) {
                identity = item.getAsJsonObject("movieIdentity");
            }

            // Entries of the same title (and season or part) share one key and are listed once
            String dedupKey;
            String tmdbId;
            // A non-blank TMDB id takes priority over any title-based key.
            if (identity != null && !isBlank(tmdbId = getString(identity, "tmdbID"))) {
                String type = firstNonBlank(getString(identity, "tmdbType"), "unknown").toLowerCase(Locale.ROOT);
                // Lower-casing first means "Series" and "TV" both map to type tv. For example,
                // tmdbType "Series", tmdbID "123" and no tmdbSeason give "tmdb:tv:123:s1".
                if ("series".equals(type)) type = "tv";
                if ("tv".equals(type)) {
                    Integer season = getInteger(identity, "tmdbSeason");
                    // A missing or zero season counts as season 1, so those items share a key with
                    // explicit season 1.
                    dedupKey = "tmdb:" + type + ":" + tmdbId + ":s" + Math.max(season != null ? season : 1, 1);
                } else {
                    dedupKey = "tmdb:" + type + ":" + tmdbId;
                }
            } else {
                // Without a TMDB id, the key is built from the folded title plus the year and a
                // part number.
                String titleSlug = slugify(movieName);
                if (!isBlank(titleSlug)) {
                    Integer year = identity != null ? getInteger(identity, "year") : null;
                    String[] candidates = {movieName, movieSlug, getString(item, "sourceMovieSlug")};
                    // The first pattern catches a marker word followed by a one or two digit
                    // number. The second catches a bare trailing one or two digit number after a
                    // separator.
                    Pattern[] partPatterns = {
                            Pattern.compile("(?:phan|season|part|mua|s)[\\s_-]*([0-9]{1,2})(?:$|[\\s_-])"),
                            Pattern.compile("(?:[\\s_-])([0-9]{1,2})$")};
                    // First positive part number found in the name or slugs, 1 if none
                    int part = 1;
                    // The labeled break leaves both loops at the first match greater than zero. A
                    // match of 0 keeps searching the later patterns and candidates.
                    search:
                    for (String candidate : candidates) {
                        // Accents are stripped the same way slugify does, so both accented and
                        // plain spellings of the markers match.
                        String normalized = candidate == null ? ""
                                : Normalizer.normalize(candidate, Normalizer.Form.NFD).replaceAll("\\p{M}+", "")
                                        .toLowerCase(Locale.ROOT).trim();
                        for (Pattern pattern : partPatterns) {
                            Matcher matcher = pattern.matcher(normalized);
                            if (matcher.find()) {
                                try {
                                    int value = Integer.parseInt(matcher.group(1));
                                    if (value > 0) {
                                        part = value;
                                        break search;
                                    }
                                } catch (NumberFormatException ignored) {
                                }
                            }
                        }
                    }
                    // For example, movieName "Some Show Season 2" slugifies to
                    // "some-show-season-2". The search finds part 2, the suffix strip leaves
                    // "some-show", and a year of 2020 gives "title:some-show:year:2020:part:2".
                    // Part 1 and a missing part both give "part:base".
                    dedupKey = "title:"
                            + titleSlug.replaceFirst("-(?:phan|season|part|mua|s)-?[0-9]{1,2}$", "")
                                    .replaceFirst("-[0-9]{1,2}$", "")
                            + ":year:" + (year != null ? (Object) year : "unknown")
                            + ":part:" + (part > 1 ? (Object) Integer.valueOf(part) : "base");
                } else {
                    // Reached when the name slugifies to nothing, for example a name made only of
                    // punctuation.
                    dedupKey = "slug:" + slugify(movieSlug);
                }
            }

            // HashSet.add returns false for a key already seen, so later duplicates are skipped.
            if (seenKeys.add(dedupKey)) {
                Movie movie = new Movie(0);
                movie.setSlug(movieSlug);
                movie.setName(movieName);
                // Falls back to the item's own slug when no source slug is given.
                movie.setSourceMovieSlug(firstNonBlank(getString(item, "sourceMovieSlug"), movieSlug));
                String thumbnailUrl = getString(item, "thumbnailUrl");
                movie.setThumbnail(thumbnailUrl);
                movie.setPoster(thumbnailUrl);
                movie.setContinuePosition((float) position);
                movie.setContinueDuration((float) duration);
                movie.setContinueEpisode(getString(item, "episodeName"));
                Episode episode = new Episode(0);
                Integer episodeId = getInteger(item, "episodeId");
                // Both camelCase and snake_case spellings are accepted for episode id and season
                // number.
                if (episodeId == null) {
                    episodeId = getInteger(item, "episode_id");
                }
                episode.setId(episodeId);
                episode.setSlug(getString(item, "episodeSlug"));
                episode.setName(getString(item, "episodeName"));
                // The server name comes from the first non-blank of three possible keys, or "" if
                // none are set.
                episode.setServer(firstNonBlank(getString(item, "playbackServerName"),
                        getString(item, "serverName"), getString(item, "server")));
                Integer seasonNumber = getInteger(item, "seasonNumber");
                if (seasonNumber == null) {
                    seasonNumber = getInteger(item, "season_number");
                }
                episode.setSeasonNumber(seasonNumber);
                episode.setCurrentTime(String.valueOf(position));
                episode.setDuration(String.valueOf(duration));
                movie.setEpisodes(Collections.singletonList(episode));
                History history = new History(0);
                history.setMovie(movie);
                history.setEpisodes(Collections.singletonList(episode));
                history.setUpdatedAt(getString(item, "lastWatchedDate"));
                histories.add(history);
            }
        }
        return histories;
    }

    /**
     * Converts sync items, which use the positionSeconds and durationSeconds field names, into
     * History objects. Unlike parseLibraryHistory, it passes the item's state and deletion to the
     * resumable check.
     */
    public static ArrayList<History> parseWatchProgressHistory(WatchProgressApi api, JsonArray items) {
        ArrayList<History> histories = new ArrayList<>();
        HashSet<String> seenKeys = new HashSet<>();
        for (JsonElement element : items) {
            if (!(element instanceof JsonObject)) continue;
            JsonObject item = element.getAsJsonObject();
            double position = getDouble(item, "positionSeconds");
            double duration = getDouble(item, "durationSeconds");
            String state = firstNonBlank(getString(item, "state"), "in_progress");
            // A missing state is treated as in_progress. Any non-blank deletedAt marks the item as
            // deleted for the check.
            if (!SlugUtils.isResumable(position, duration, state, !isBlank(getString(item, "deletedAt")))) continue;
            String movieSlug = getString(item, "movieSlug");
            String movieName = getString(item, "movieName");
            // The key is the TMDB id when present, otherwise the slugified movieSlug. Two seasons
            // with the same TMDB id therefore share one entry, and the first one wins.
            if (!isBlank(movieSlug) && !isBlank(movieName)
                    && seenKeys.add(firstNonBlank(getString(item, "tmdbID"), slugify(movieSlug)))) {
                Movie movie = new Movie(0);
                movie.setSlug(movieSlug);
                movie.setName(movieName);
                movie.setSourceMovieSlug(firstNonBlank(getString(item, "sourceMovieSlug"), movieSlug));
                String thumbnailUrl = getString(item, "thumbnailUrl");
                movie.setThumbnail(thumbnailUrl);
                movie.setPoster(thumbnailUrl);
                movie.setContinuePosition((float) position);
                movie.setContinueDuration((float) duration);
                movie.setContinueEpisode(getString(item, "episodeName"));
                Episode episode = new Episode(0);
                // Only the camelCase keys are read here, with no snake_case fallback.
                episode.setId(getInteger(item, "episodeId"));
                episode.setSlug(getString(item, "episodeSlug"));
                episode.setName(getString(item, "episodeName"));
                episode.setSeasonNumber(getInteger(item, "seasonNumber"));
                episode.setCurrentTime(String.valueOf(position));
                episode.setDuration(String.valueOf(duration));
                movie.setEpisodes(Collections.singletonList(episode));
                History history = new History(0);
                history.setMovie(movie);
                history.setEpisodes(Collections.singletonList(episode));
                history.setUpdatedAt(getString(item, "serverUpdatedAt"));
                histories.add(history);
            }
        }
        return histories;
    }

    /**
     * Any parse failure, a non-object body, or a blank message returns fallback.
     */
    public static String extractErrorMessage(String body, String fallback) {
        // getAsJsonObject throws on a non-object root, which lands in the catch.
        try {
            JsonObject root = JsonParser.parseString(body).getAsJsonObject();
            String msg = getString(root, "message");
            return isBlank(msg) ? fallback : msg;
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Missing keys, JSON null and values that can't be read as a string all give "". Numbers come
     * back as text, for example 3 gives "3".
     */
    public static String getString(JsonObject obj, String key) {
        try {
            if (!obj.has(key) || obj.get(key) instanceof JsonNull) return "";
            return obj.get(key).getAsString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Missing keys, JSON null and non-numeric values give 0. A numeric string such as "12.5"
     * parses to 12.5.
     */
    public static double getDouble(JsonObject obj, String key) {
        try {
            return obj.has(key) ? obj.get(key).getAsDouble() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Null, empty and whitespace-only values are all skipped.
     */
    public static void putIfPresent(JsonObject object, String key, String value) {
        if (!isBlank(value)) object.addProperty(key, value);
    }

    /**
     * Accepts only plain digit strings after trimming. "7" and the number 7 give 7, while "-1",
     * "3.0" and "" give null. A digit string too large for an int makes Integer.valueOf throw, and
     * that also gives null.
     */
    public static Integer getInteger(JsonObject obj, String key) {
        try {
            String value = getString(obj, key).trim();
            return value.matches("\\d+") ? Integer.valueOf(value) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A blank expected value never matches, even against a missing key, which getString reads as
     * "".
     */
    public static boolean fieldEquals(JsonObject object, String key, String expected) {
        return !isBlank(expected) && expected.equals(getString(object, key));
    }

    /**
     * Whitespace-only strings count as blank.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Returns the first non-blank value unchanged, without trimming, or "" if every value is
     * blank.
     */
    public static String firstNonBlank(String... values) {
        for (String value : values) if (!isBlank(value)) return value;
        return "";
    }

    /**
     * Folds accents, lower-cases, and turns each run of other characters into one hyphen, then
     * trims hyphens from the ends. For example, "Café Society!" becomes "cafe-society". Text with
     * no ASCII letters or digits becomes "".
     */
    public static String slugify(String value) {
        String normalized = value == null ? "" : Normalizer.normalize(value, Normalizer.Form.NFD);
        return normalized.replaceAll("\\p{M}+", "").toLowerCase(Locale.ROOT).trim()
                .replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    /**
     * A missing key or a non-array value gives a new empty array, so callers can iterate without
     * null checks.
     */
    public static JsonArray getArray(JsonObject obj, String key) {
        if (obj.has(key) && obj.get(key) instanceof JsonArray) {
            return obj.getAsJsonArray(key);
        }
        return new JsonArray();
    }
}
