/*
 * Turns loosely shaped JSON from a movie catalog API into app models and builds the HTTP requests
 * for it. The parsers try several key spellings for each field through optFirstString and
 * nonBlankOrNull, so camelCase and snake_case payloads both work, and normalize folds text to
 * lowercase ASCII so server, language and badge names can be compared by substring. Episodes come
 * out of playbackGroups in parseEpisodes and feed findEpisode, buildServerOptions and
 * mergeEpisodes, while buildEpisodeLabel and applyPlaybackSummary derive the episode label a movie
 * shows. The bookmark lists and flag are static and shared by every instance; each instance holds
 * its own signing HTTP client, Gson parser and main-thread executor.
 */
package com.alsavel.androidtv.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alsavel.androidtv.common.MovieType;
import com.alsavel.androidtv.common.OrderType;
import com.alsavel.androidtv.common.SubtitleType;
import com.alsavel.androidtv.model.AppHomeResponse;
import com.alsavel.androidtv.model.Cast;
import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.model.Genre;
import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.model.MoviePaginationResponse;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class MovieApiService {
    /**
     * Static, so every instance and caller shares the same list for the life of the process; the
     * lists are raw ArrayList types, so nothing checks the element type.
     */
    public static final ArrayList cachedBookmarks = new ArrayList<>();
    public static final ArrayList bookmarkedSlugs = new ArrayList<>();
    public static final ArrayList bookmarkedIds = new ArrayList<>();
    /**
     * Starts false and is shared process-wide like the bookmark lists above.
     */
    public static boolean bookmarksLoaded = false;
    /**
     * Its string form becomes the Cache-Control header in buildBestMoviesRequest, asking that the
     * response be neither served from a cache nor stored.
     */
    public static final CacheControl cacheControl = new CacheControl.Builder().noCache().noStore().build();
    /**
     * Every call made through this client passes the signing interceptor added in the constructor.
     */
    public final OkHttpClient client;
    public final Gson gson;
    public final Executor executor;

    public MovieApiService() {
        DeviceSigningInterceptor interceptor = new DeviceSigningInterceptor();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Added to the application interceptor list, so with OkHttp it runs once per call, before
        // retries and redirects are handled.
        builder.interceptors().add(interceptor);
        // Building the client from the builder applies the interceptor list filled in just above.
        this.client = new OkHttpClient(builder);
        this.gson = new GsonBuilder().create();
        // A single thread runs submitted tasks one at a time, in the order they were submitted.
        // It is the main thread, where the callbacks may touch views and LiveData.
        this.executor = new Handler(Looper.getMainLooper())::post;
    }

    // Returns the digits of the value as a number if positive, otherwise the fallback.
    public static int parsePositiveInt(int fallback, String value) {
        try {
            // Non-digits are stripped and the remaining digits joined before parsing, so "Ep 12"
            // gives 12 and "1a2" gives 12. A null value becomes "null", then "", which fails to
            // parse, as do digit runs beyond int range; both land in the catch and return the
            // fallback. A parsed 0 also keeps the fallback, so parsePositiveInt(-1, "0") gives -1.
            int parsed = Integer.parseInt(String.valueOf(value).replaceAll("\\D+", ""));
            if (parsed > 0) {
                fallback = parsed;
            }
        } catch (Exception ignored) {}
        return fallback;
    }

    /**
     * Tries top-level keys first, then the nested imdb object, then tmdb. Only the first non-blank
     * key at each level is formatted, so if "imdb_rating" is "0", formatRating rejects it and the
     * search moves on to the imdb object rather than to "voteAverage" at the top level.
     */
    public static String extractRating(JSONObject item) {
        String rating = formatRating(optFirstString(item, "imdb_rating", "imdbRating", "voteAverage", "vote_average",
                "ratingScore", "score"));
        if (rating != null) {
            return rating;
        }
        JSONObject imdb = item.optJSONObject("imdb");
        String imdbRating;
        if (imdb == null) {
            imdbRating = null;
        } else {
            imdbRating = formatRating(optFirstString(imdb, "voteAverage", "vote_average", "rating", "score"));
        }
        if (imdbRating != null) {
            return imdbRating;
        }
        JSONObject tmdb = item.optJSONObject("tmdb");
        return tmdb != null ? formatRating(optFirstString(tmdb, "voteAverage", "vote_average", "rating", "score")) : null;
    }

    // Drops an optional "prefix:" part and URL-encodes the rest.
    public static String encodeUrlPath(String slug) {
        if (slug == null) {
            return "";
        }
        int colon = slug.indexOf(':');
        // The prefix is dropped only when the colon is followed by something: "movie:abc" becomes
        // "abc", while "abc:" is kept whole and encoded to "abc%3A".
        if (colon >= 0 && colon < slug.length() - 1) {
            slug = slug.substring(colon + 1);
        }
        try {
            // URLEncoder does form encoding, so a space becomes "+" rather than "%20".
            slug = URLEncoder.encode(slug, "UTF-8");
        } catch (Exception ignored) {}
        return slug;
    }

    /**
     * Loose comparison after normalize: "Server 1" matches "server1", and "Vietsub #1" matches
     * "vietsub" through contains. A blank second name never matches. A blank first name matches
     * any non-blank second name, because the empty string is contained in every string.
     */
    public static boolean namesMatch(String first, String second) {
        String normalizedFirst = normalize(first);
        String normalizedSecond = normalize(second);
        return !normalizedSecond.isEmpty() && (normalizedFirst.equals(normalizedSecond)
                || normalizedFirst.contains(normalizedSecond) || normalizedSecond.contains(normalizedFirst));
    }

    /**
     * Needs detail and playbackInfo to be non-null whenever movie is non-null, since both are read
     * without checks. It builds a per-language episode count label from playbackGroups, uses it in
     * place of the label from buildEpisodeLabel unless that label is already special, and copies
     * the rating when one is found.
     */
    public static void applyPlaybackSummary(MovieApiService service, Movie movie, JSONObject detail,
            JSONObject playbackInfo) {
        if (movie != null) {
            String label = buildEpisodeLabel(detail);
            JSONArray groups = playbackInfo.optJSONArray("playbackGroups");
            JSONObject selectedSource = playbackInfo.optJSONObject("selectedSource");
            String groupLabel = null;
            if (groups != null && groups.length() != 0) {
                String selectedId;
                if (selectedSource == null) {
                    selectedId = null;
                } else {
                    selectedId = optFirstString(selectedSource, "id");
                }
                String subtitledLabel = null;
                String dubbedLabel = null;
                String voicedLabel = null;
                // The first pass only looks at the selected source, the second at every source.
                for (int pass = 0; pass < 2; pass++) {
                    for (int i = 0; i < groups.length(); i++) {
                        JSONObject group = groups.optJSONObject(i);
                        if (group != null) {
                            String sourceId = optFirstString(group, "sourceId", "source_id");
                            // On pass 0 with a selected source id, only groups whose sourceId
                            // equals it are counted. Without a selected id, pass 0 already covers
                            // every group.
                            if (pass != 0 || nonBlankOrNull(selectedId) == null || selectedId.equals(sourceId)) {
                                String groupName = normalize(firstNonBlank(optFirstString(group, "lang", "language"),
                                        optFirstString(group, "serverName", "server_name")));
                                // The explicit episodeCount wins; the episodes array length is
                                // used only when the count is missing or not positive. A group
                                // with no count yields no label.
                                int episodeCount = group.optInt("episodeCount", 0);
                                if (episodeCount <= 0) {
                                    JSONArray episodes = group.optJSONArray("episodes");
                                    if (episodes != null) {
                                        episodeCount = episodes.length();
                                    }
                                }
                                String countLabel;
                                if (episodeCount > 0) {
                                    countLabel = "TAG." + episodeCount;
                                } else {
                                    countLabel = null;
                                }
                                if (countLabel != null) {
                                    // Checks run in the order subtitled, dubbed, voiced, so a name
                                    // matching more than one kind counts for the first. Each kind
                                    // keeps only the first matching group it meets.
                                    if (subtitledLabel == null && (groupName.contains("vietsub")
                                            || groupName.contains("vietsub") || groupName.contains("subtitle")
                                            || groupName.contains("phude"))) {
                                        subtitledLabel = countLabel.replace("TAG.", "P\u0110.");
                                    } else if (dubbedLabel == null && (groupName.contains("thuyetminh")
                                            || groupName.contains("dubbed") || groupName.contains("tm"))) {
                                        dubbedLabel = countLabel.replace("TAG.", "TM.");
                                    } else if (voicedLabel == null && (groupName.contains("longtieng")
                                            || groupName.contains("voice") || groupName.contains("lt"))) {
                                        voicedLabel = countLabel.replace("TAG.", "LT.");
                                    }
                                }
                            }
                        }
                    }
                    // Stops after pass 0 when anything was found, or when there was no selected
                    // id, since the second pass would then repeat the first. Otherwise pass 1
                    // retries over all sources. Example: groups "Vietsub" with 12 episodes and
                    // "Thuyet Minh" with 10 give the two count labels for 12 and 10, joined with "
                    // · ", subtitled first.
                    if (subtitledLabel != null || dubbedLabel != null || voicedLabel != null
                            || nonBlankOrNull(selectedId) == null) {
                        break;
                    }
                }
                ArrayList<String> parts = new ArrayList<>();
                if (subtitledLabel != null) {
                    parts.add(subtitledLabel);
                }
                if (dubbedLabel != null) {
                    parts.add(dubbedLabel);
                }
                if (voicedLabel != null) {
                    parts.add(voicedLabel);
                }
                if (!parts.isEmpty()) {
                    StringBuilder builder = new StringBuilder();
                    for (String part : parts) {
                        if (builder.length() > 0) {
                            builder.append(" \u00b7 ");
                        }
                        builder.append(part);
                    }
                    groupLabel = builder.toString();
                }
            }
            // A detail label such as "TM.10" normalizes to "tm10", which isSpecialEpisodeLabel
            // treats as special, so it is kept over the group label.
            if (nonBlankOrNull(groupLabel) != null && !isSpecialEpisodeLabel(label)) {
                label = groupLabel;
            }
            // Both fields are written only when there is a label, so the movie's existing values
            // survive an empty result.
            if (nonBlankOrNull(label) != null) {
                movie.setEpisodeCurrent(label);
                movie.setEpisodeSummary(label);
            }
            // Rating is looked up in detail, not playbackInfo, and overwrites only when present.
            String rating = extractRating(detail);
            if (nonBlankOrNull(rating) != null) {
                movie.setImdbRating(rating);
            }
        }
    }

    /**
     * Preference order: same episode on a matching server, then same episode on any server, then
     * the first episode of the list. Returns null only when parseEpisodes finds no episodes.
     * Server matching uses namesMatch, so it is by substring after normalize.
     */
    public static Episode findEpisode(MovieApiService service, JSONObject response, String episodeKey,
            String server) {
        ArrayList<Episode> episodes = service.parseEpisodes(response);
        if (!episodes.isEmpty()) {
            if (nonBlankOrNull(server) != null) {
                for (Episode episode : episodes) {
                    if (matchesEpisode(episode, episodeKey) && namesMatch(episode.getServer(), server)) {
                        return episode;
                    }
                }
            }
            for (Episode episode : episodes) {
                if (matchesEpisode(episode, episodeKey)) {
                    return episode;
                }
            }
            return episodes.get(0);
        }
        return null;
    }

    /**
     * Mutates and returns episode; when episode is null, update is returned as is, which may
     * itself be null.
     */
    public static Episode mergeEpisodes(MovieApiService service, Episode episode, Episode update) {
        if (episode == null) {
            episode = update;
        } else if (update != null) {
            // Keyed by trimmed lowercase URL, so the same subtitle listed twice collapses. Update
            // entries go in first; a current entry with the same URL replaces the value but keeps
            // the position update gave it, since LinkedHashMap keeps first insertion order on
            // re-put. Entries with a blank URL are dropped from both lists.
            LinkedHashMap<String, Episode.Subtitle> subtitles = new LinkedHashMap<>();
            List<Episode.Subtitle> updateSubtitles = update.getSubtitles();
            List<Episode.Subtitle> currentSubtitles = episode.getSubtitles();
            if (updateSubtitles != null) {
                for (Episode.Subtitle subtitle : updateSubtitles) {
                    if (subtitle != null && nonBlankOrNull(subtitle.getUrl()) != null) {
                        subtitles.put(subtitle.getUrl().trim().toLowerCase(Locale.ROOT), subtitle);
                    }
                }
            }
            if (currentSubtitles != null) {
                for (Episode.Subtitle subtitle : currentSubtitles) {
                    if (subtitle != null && nonBlankOrNull(subtitle.getUrl()) != null) {
                        subtitles.put(subtitle.getUrl().trim().toLowerCase(Locale.ROOT), subtitle);
                    }
                }
            }
            episode.setSubtitles(new ArrayList<>(subtitles.values()));
            // Same merge as the subtitles: keyed by normalized URL, update order first, the
            // current object kept on duplicate URLs.
            LinkedHashMap<String, Episode.Voiceover> voiceovers = new LinkedHashMap<>();
            List<Episode.Voiceover> updateVoiceovers = update.getVoiceovers();
            List<Episode.Voiceover> currentVoiceovers = episode.getVoiceovers();
            if (updateVoiceovers != null) {
                for (Episode.Voiceover voiceover : updateVoiceovers) {
                    if (voiceover != null && nonBlankOrNull(voiceover.getUrl()) != null) {
                        voiceovers.put(voiceover.getUrl().trim().toLowerCase(Locale.ROOT), voiceover);
                    }
                }
            }
            if (currentVoiceovers != null) {
                for (Episode.Voiceover voiceover : currentVoiceovers) {
                    if (voiceover != null && nonBlankOrNull(voiceover.getUrl()) != null) {
                        voiceovers.put(voiceover.getUrl().trim().toLowerCase(Locale.ROOT), voiceover);
                    }
                }
            }
            episode.setVoiceovers(new ArrayList<>(voiceovers.values()));
            // The plain link is filled only when missing, while the embed, m3u8, season, source id
            // and server fields below take the update's value whenever it has one.
            if (nonBlankOrNull(episode.getLink()) == null && nonBlankOrNull(update.getLink()) != null) {
                episode.setLink(update.getLink());
            }
            if (nonBlankOrNull(update.getLinkEmbed()) != null) {
                episode.setLinkEmbed(update.getLinkEmbed());
            }
            if (nonBlankOrNull(update.getLinkM3u8()) != null) {
                episode.setLinkM3u8(update.getLinkM3u8());
            }
            if (update.getSeasonNumber() != null) {
                episode.setSeasonNumber(update.getSeasonNumber());
            }
            if (nonBlankOrNull(update.getSourceId()) != null) {
                episode.setSourceId(update.getSourceId());
            }
            if (nonBlankOrNull(update.getServer()) != null) {
                episode.setServer(update.getServer());
            }
        }
        return episode;
    }

    /**
     * Keys are tried in the given order, and for each key item, response and response.data are
     * checked before the next key is tried, so an earlier key found in any place beats a later key
     * found in item. Returns null when nothing matches; item and response must be non-null.
     */
    public static JSONArray findArray(MovieApiService service, JSONObject response, JSONObject item, String[] keys) {
        JSONArray array;
        for (String key : keys) {
            array = item.optJSONArray(key);
            if (array != null) {
                return array;
            }
            array = response.optJSONArray(key);
            if (array != null) {
                return array;
            }
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                array = data.optJSONArray(key);
                if (array != null) {
                    return array;
                }
            }
        }
        return null;
    }

    public static JSONObject extractMovieObject(MovieApiService service, JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            JSONObject movie = data.optJSONObject("movie");
            if (movie != null) {
                return movie;
            }
            movie = data.optJSONObject("item");
            if (movie != null) {
                return movie;
            }
            // A data object that itself looks like a movie is returned as the movie. One without a
            // name, title or slug falls through to the result and root checks.
            if (data.has("name") || data.has("title") || data.has("slug")) {
                return data;
            }
        }
        JSONObject result = response.optJSONObject("result");
        if (result != null) {
            JSONObject movie = result.optJSONObject("movie");
            // Never returns null for a non-null response: the last fallback is the response
            // itself.
            return movie == null ? result : movie;
        }
        JSONObject movie = response.optJSONObject("movie");
        return movie != null ? movie : response;
    }

    /**
     * Returns a raw list of ServerOption, one per episode that matches episodeKey. Episodes whose
     * server loosely matches currentServer are skipped, so the list offers the other servers; with
     * a blank currentServer every matching episode is listed.
     */
    public static ArrayList buildServerOptions(MovieApiService service, JSONObject response, String episodeKey,
            String currentServer) {
        ArrayList<ServerOption> options = new ArrayList<>();
        for (Episode episode : service.parseEpisodes(response)) {
            if (!matchesEpisode(episode, episodeKey)) {
                continue;
            }
            String server = episode.getServer();
            if (nonBlankOrNull(currentServer) != null && namesMatch(server, currentServer)) {
                continue;
            }
            ServerOption option = new ServerOption();
            option.server = server;
            option.title = episode.getName();
            option.linkM3u8 = episode.getLinkM3u8();
            option.link = episode.getLink();
            option.subtitles = episode.getSubtitles();
            option.voiceovers = episode.getVoiceovers();
            option.seasonNumber = episode.getSeasonNumber();
            option.requestPolicy = episode.getRequestPolicy();
            option.config = episode.getConfig();
            options.add(option);
        }
        return options;
    }

    /**
     * Throws JSONException only when the text is not a JSON object. Shelves are read from the root
     * or from data.shelves, and each shelf key whose value is an array becomes a list of movies in
     * the order names() returns the keys. Non-array shelves and non-object items are skipped.
     */
    public static AppHomeResponse parseHomeResponse(MovieApiService service, String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONObject data = root.optJSONObject("data");
        JSONObject shelves = root.optJSONObject("shelves");
        if (shelves == null && data != null) {
            shelves = data.optJSONObject("shelves");
        }
        AppHomeResponse response = new AppHomeResponse(0);
        LinkedHashMap<String, List<Movie>> shelfMap = new LinkedHashMap<>();
        if (shelves != null) {
            JSONArray names = shelves.names();
            if (names != null) {
                for (int i = 0; i < names.length(); i++) {
                    String shelfName = names.optString(i);
                    JSONArray items = shelves.optJSONArray(shelfName);
                    if (items != null) {
                        ArrayList<Movie> movies = new ArrayList<>();
                        for (int j = 0; j < items.length(); j++) {
                            JSONObject item = items.optJSONObject(j);
                            if (item != null) {
                                Movie movie = new Movie(0);
                                String label = buildEpisodeLabel(item);
                                movie.setId(optFirstString(item, "id", "_id", "catalogId"));
                                movie.setName(optFirstString(item, "name", "title"));
                                movie.setOriginName(optFirstString(item, "originName", "origin_name", "original_name"));
                                movie.setSlug(optFirstString(item, "slug", "sourceSlug", "source_slug"));
                                movie.setDescription(optFirstString(item, "description", "content"));
                                movie.setType(optFirstString(item, "type", "movieType", "movie_type"));
                                movie.setQuality(optFirstString(item, "quality"));
                                movie.setRating(optFirstString(item, "rating"));
                                movie.setImdbRating(extractRating(item));
                                movie.setLanguage(optFirstString(item, "lang", "language"));
                                movie.setEpisodeCurrent(label);
                                movie.setEpisodeSummary(label);
                                movie.setEpisodeTotal(optFirstString(item, "episodeTotal", "episode_total",
                                        "totalEpisodes", "total_episodes"));
                                movie.setPoster(optFirstString(item, "posterUrl", "poster_url", "poster"));
                                movie.setThumbnail(optFirstString(item, "thumbUrl", "thumb_url", "imageUrl", "image_url"));
                                // Banner and banner background share their first three keys and
                                // differ only in the last fallback, so both usually hold the same
                                // image.
                                movie.setBanner(optFirstString(item, "backdropUrl", "backdrop_url", "heroBanner",
                                        "banner"));
                                movie.setBannerBackground(optFirstString(item, "backdropUrl", "backdrop_url",
                                        "heroBanner", "banner_background"));
                                movie.setTrailerUrl(optFirstString(item, "trailerUrl", "trailer_url"));
                                // "year" wins over "publish_year"; optInt also accepts numeric
                                // strings. A missing, zero or negative year leaves the publish
                                // year unset.
                                int year = item.optInt("year", item.optInt("publish_year", 0));
                                if (year > 0) {
                                    movie.setPublishYear(year);
                                }
                                // Categories may be objects or plain strings. A string entry
                                // becomes a name-only genre, a literal "null" is dropped by
                                // nonBlankOrNull, and a genre with neither id nor name is not
                                // added.
                                JSONArray categories = item.optJSONArray("category");
                                if (categories == null) {
                                    categories = item.optJSONArray("categories");
                                }
                                ArrayList<Genre> genres = new ArrayList<>();
                                if (categories != null) {
                                    for (int k = 0; k < categories.length(); k++) {
                                        Object category = categories.opt(k);
                                        Genre genre = new Genre(0);
                                        if (category instanceof JSONObject) {
                                            JSONObject categoryObject = (JSONObject) category;
                                            genre.setId(optFirstString(categoryObject, "id", "_id"));
                                            genre.setName(optFirstString(categoryObject, "name", "title"));
                                            genre.setSlug(optFirstString(categoryObject, "slug"));
                                        } else if (category != null) {
                                            genre.setName(nonBlankOrNull(String.valueOf(category)));
                                        }
                                        if (genre.getId() != null || genre.getName() != null) {
                                            genres.add(genre);
                                        }
                                    }
                                }
                                movie.setCategories(genres);
                                movies.add(movie);
                            }
                        }
                        shelfMap.put(shelfName, movies);
                    }
                }
            }
        }
        response.setShelves(shelfMap);
        // The "hero" shelf is also kept in the shelf map, so it appears both there and as the hero
        // list.
        if (shelfMap.containsKey("hero")) {
            response.setHero(shelfMap.get("hero"));
        }
        return response;
    }

    public static MoviePaginationResponse parseMoviePage(MovieApiService service, String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONObject data = root.optJSONObject("data");
        // Items are looked up in root.result, data.items, root.items, then root.data as an array;
        // when root.data is an array, optJSONObject gave null above, so the data branches are
        // skipped.
        JSONArray items = root.optJSONArray("result");
        if (items == null && data != null) {
            items = data.optJSONArray("items");
        }
        if (items == null) {
            items = root.optJSONArray("items");
        }
        if (items == null) {
            items = root.optJSONArray("data");
        }
        String itemsJson = (items == null ? new JSONArray() : items).toString();
        // Gson maps the items straight to Movie, unlike the manual mapping in parseHomeResponse.
        // An absent list is parsed as "[]", giving an empty list. Arrays.asList is fixed-size, so
        // it is copied into an ArrayList that callers can change.
        List<Movie> parsed = Arrays.asList(service.gson.fromJson(itemsJson, Movie[].class));
        ArrayList<Movie> movies = new ArrayList<>(parsed);
        JSONObject pagination = root.optJSONObject("meta");
        if (pagination == null) {
            pagination = root.optJSONObject("pagination");
        }
        if (pagination == null && data != null) {
            JSONObject params = data.optJSONObject("params");
            if (params != null) {
                pagination = params.optJSONObject("pagination");
            }
            if (pagination == null) {
                pagination = data.optJSONObject("pagination");
            }
        }
        // "currentPage" falls back to "page" and "totalPages" to "totalPage", then to 1. Both are
        // clamped to at least 1: meta {"page":3,"totalPage":0} gives page 3 of 1.
        int currentPage = pagination != null ? pagination.optInt("currentPage", pagination.optInt("page", 1)) : 1;
        int totalPages = pagination != null ? pagination.optInt("totalPages", pagination.optInt("totalPage", 1)) : 1;
        return new MoviePaginationResponse(Math.max(1, currentPage), Math.max(1, totalPages), movies);
    }

    /**
     * SERIES and TVSHOWS both map to "series", MOVIE to "single", and any other value, null
     * included, to "".
     */
    public static String movieTypeParam(MovieType type) {
        if (type != MovieType.SERIES && type != MovieType.TVSHOWS) {
            if (type == MovieType.MOVIE) {
                return "single";
            }
            return "";
        }
        return "series";
    }

    public static String subtitleTypeParam(SubtitleType type) {
        // The enum name is lowercased with a fixed locale, so the value does not depend on the
        // device language.
        return type != null && type != SubtitleType.NONE ? type.name().toLowerCase(Locale.US) : "";
    }

    /**
     * Treats the literal text "null" as missing, since String.valueOf on null or on a JSON null
     * value yields "null". Returns the trimmed text otherwise.
     */
    public static String nonBlankOrNull(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return !trimmed.isEmpty() && !"null".equalsIgnoreCase(trimmed) ? trimmed : null;
    }

    // Decodes a hex string whose bytes are XOR-ed with a repeating key.
    public static String xorDecodeHex(String hex) {
        // The key source is not part of this build, so the key is empty and every input gives "".
        String key = new String(new byte[0], StandardCharsets.UTF_8);
        if (hex != null && !hex.isEmpty() && !key.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            int end;
            // Reads two hex digits per step; a trailing odd digit is dropped by the length check.
            // A pair that is not hex throws NumberFormatException, which is not caught here.
            for (int start = 0; start < hex.length(); start = end) {
                end = start + 2;
                if (end > hex.length()) {
                    break;
                }
                // start / 2 is the byte index, so key characters repeat every key.length() bytes.
                char keyChar = key.charAt(start / 2 % key.length());
                builder.append((char) (Integer.parseInt(hex.substring(start, end), 16) ^ keyChar));
            }
            return builder.toString();
        }
        return "";
    }

    // Joins badge texts, putting subtitled, dubbed and voiced badges first.
    public static String buildBadgeText(JSONArray badges) {
        if (badges != null && badges.length() != 0) {
            ArrayList<String> others = new ArrayList<>();
            String subtitled = null;
            String dubbed = null;
            String voiced = null;
            for (int i = 0; i < badges.length(); i++) {
                JSONObject badge = badges.optJSONObject(i);
                if (badge != null) {
                    // A badge without text, name or label falls back to its episode count, shown
                    // only when that count is above zero.
                    String text = firstNonBlank(optFirstString(badge, "text", "name", "label"),
                            badge.optInt("episodeCount", 0) > 0 ? optFirstString(badge, "episodeCount") : null);
                    if (nonBlankOrNull(text) != null) {
                        String kind = normalize(firstNonBlank(optFirstString(badge, "type"),
                                optFirstString(badge, "label")));
                        // Kind comes from "type", else "label". Within one kind the last badge
                        // wins, unlike applyPlaybackSummary where the first group wins. Example:
                        // dubbed "TM 8", then a plain "HD", then subtitle "S 12" give "S 12 · TM 8
                        // · HD".
                        if (!kind.contains("subtitle") && !kind.contains("vietsub") && !kind.contains("phude")
                                && !kind.contains("pd")) {
                            if (!kind.contains("dubbed") && !kind.contains("thuyetminh") && !kind.contains("tm")) {
                                if (!kind.contains("voice") && !kind.contains("longtieng") && !kind.contains("lt")) {
                                    others.add(text);
                                } else {
                                    voiced = text;
                                }
                            } else {
                                dubbed = text;
                            }
                        } else {
                            subtitled = text;
                        }
                    }
                }
            }
            ArrayList<String> parts = new ArrayList<>();
            if (subtitled != null) {
                parts.add(subtitled);
            }
            if (dubbed != null) {
                parts.add(dubbed);
            }
            if (voiced != null) {
                parts.add(voiced);
            }
            parts.addAll(others);
            if (parts.isEmpty()) {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            for (String part : parts) {
                if (builder.length() > 0) {
                    builder.append(" \u00b7 ");
                }
                builder.append(part);
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Returns "" rather than null when nothing qualifies, so callers test the result with isEmpty
     * or nonBlankOrNull.
     */
    public static String firstNonBlank(String... values) {
        for (String value : values) {
            String trimmed = nonBlankOrNull(value);
            if (trimmed != null) {
                return trimmed;
            }
        }
        return "";
    }

    public static Request buildBestMoviesRequest(String slug) {
        Request.Builder urlRequestBuilder = new Request.Builder();
        // Request.Builder.url throws IllegalArgumentException on a URL it cannot parse. The
        // throwaway request is built only to get an HttpUrl whose builder can take query
        // parameters.
        urlRequestBuilder.url("https://media.example/api/index.php/v2/movie/best/" + encodeUrlPath(slug));
        HttpUrl.Builder urlBuilder = urlRequestBuilder.build().url().newBuilder();
        urlBuilder.addQueryParameter("catalog", "1");
        urlBuilder.addQueryParameter("force", "1");
        HttpUrl url = urlBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        String headerValue = cacheControl.toString();
        // The no-cache, no-store value is never empty, so the header branch is the one taken.
        if (headerValue.length() == 0) {
            requestBuilder.removeHeader("Cache-Control");
        } else {
            requestBuilder.header("Cache-Control", headerValue);
        }
        requestBuilder.get();
        return requestBuilder.build();
    }

    /**
     * Null or blank gives "" after normalize, which is not special. The prefix checks catch count
     * labels such as "TM.10", which normalizes to "tm10".
     */
    public static boolean isSpecialEpisodeLabel(String label) {
        String normalized = normalize(label);
        return normalized.startsWith("pd") || normalized.startsWith("tm") || normalized.startsWith("lt")
                || normalized.contains("vietsub") || normalized.contains("phude") || normalized.contains("thuyetminh")
                || normalized.contains("longtieng") || normalized.contains("full") || normalized.contains("trailer");
    }

    public static String optFirstString(JSONObject object, String... keys) {
        if (object != null) {
            for (String key : keys) {
                if (key != null && object.has(key) && !object.isNull(key)) {
                    // Non-string values are turned into text, so a number 7.5 gives "7.5" and a
                    // nested object gives its JSON text. JSON null, blank and "null" values fall
                    // through to the next key.
                    String value = nonBlankOrNull(String.valueOf(object.opt(key)));
                    if (value != null) {
                        return value;
                    }
                }
            }
        }
        return null;
    }

    // Returns the last number in the text, or -1.
    public static int lastNumber(String text) {
        String trimmed = nonBlankOrNull(text);
        if (trimmed == null) {
            return -1;
        }
        // The lookahead keeps only the digit run with no digit after it: "Season 2 Episode 14"
        // gives 14. A run of zeros or one beyond int range gives -1 through parsePositiveInt.
        Matcher matcher = Pattern.compile("(\\d+)(?!.*\\d)").matcher(trimmed);
        return matcher.find() ? parsePositiveInt(-1, matcher.group(1)) : -1;
    }

    public static boolean matchesEpisode(Episode episode, String episodeKey) {
        if (episode == null) {
            return false;
        }
        String key = nonBlankOrNull(episodeKey);
        if (key == null) {
            return false;
        }
        // An all-digit key is compared only with the episode id and never with the name, so "07"
        // matches id 7. Key "0" becomes -1.
        if (key.matches("\\d+")) {
            int id = parsePositiveInt(-1, key);
            return episode.getId() != null && episode.getId().intValue() == id;
        }
        String normalizedKey = normalize(key);
        if (!normalizedKey.isEmpty() && (normalizedKey.equals(normalize(episode.getName()))
                || normalizedKey.equals(normalize(episode.getSlug())))) {
            return true;
        }
        // Last resort is the trailing number: key "tap-5" matches an episode named "Episode 5".
        // Keys without a positive number never match here.
        int number = lastNumber(key);
        return number > 0 && (number == lastNumber(episode.getName()) || number == lastNumber(episode.getSlug()));
    }

    public static HttpUrl.Builder filterUrlBuilder(int page, OrderType orderType) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://media.example/api/index.php/v2/movies/filter");
        HttpUrl.Builder urlBuilder = requestBuilder.build().url().newBuilder();
        urlBuilder.addQueryParameter("limit", "49");
        // Page is clamped to at least 1 and the limit is fixed. Sort is "hot" for HOT, "top_view"
        // for TOP_VIEW, and "latest" for anything else, null included. The builder is returned so
        // callers can add filters before building.
        urlBuilder.addQueryParameter("page", String.valueOf(Math.max(1, page)));
        urlBuilder.addQueryParameter("sort", orderType == OrderType.HOT ? "hot" : orderType == OrderType.TOP_VIEW ? "top_view" : "latest");
        return urlBuilder;
    }

    // Lowercase ASCII letters and digits only, with diacritics removed.
    public static String normalize(String text) {
        String trimmed = nonBlankOrNull(text);
        if (trimmed == null) {
            return "";
        }
        // The crossed D letters are replaced first because they do not split into a base letter
        // and a mark under NFD. Marks are then stripped and every non-alphanumeric run removed:
        // "Thuyết Minh" gives "thuyetminh" and "Server #2" gives "server2". Letters outside a to z
        // vanish entirely.
        return Normalizer.normalize(trimmed.replace('\u0110', 'D').replace('\u0111', 'd'), Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "").toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "");
    }

    public static String formatRating(String rating) {
        String trimmed = nonBlankOrNull(rating);
        if (trimmed == null) {
            return null;
        }
        try {
            double value = Double.parseDouble(trimmed);
            if (value <= 0.0) {
                return null;
            }
            // Whole numbers lose their decimals ("8.0" gives "8"); others are rounded to one place
            // ("7.46" gives "7.5"). Zero or negative gives null, and non-numeric text such as
            // "N/A" is returned trimmed and unchanged.
            if (value == Math.rint(value)) {
                return String.valueOf((int) value);
            }
            trimmed = String.format(Locale.US, "%.1f", Double.valueOf(value));
        } catch (NumberFormatException ignored) {}
        return trimmed;
    }

    /**
     * item must be non-null. Badge text from either key wins unless the current label is special;
     * otherwise the current label comes first, then the badges, then "Trailer" or "Full" inferred
     * from a status field, with "trailer" checked before the completion words. Example: current
     * "Episode 10" with a vietsub badge returns the badge text.
     */
    public static String buildEpisodeLabel(JSONObject item) {
        String current = optFirstString(item, "episodeCurrent", "episode_current", "episodeSummary", "episode_summary");
        String badges = firstNonBlank(buildBadgeText(item.optJSONArray("episodeBadges")),
                buildBadgeText(item.optJSONArray("episode_badges")));
        if (nonBlankOrNull(badges) != null && !isSpecialEpisodeLabel(current)) {
            return badges;
        }
        String status = normalize(optFirstString(item, "episodeStatus", "episode_status", "statusText", "status_text",
                "lastUpdateType", "last_update_type"));
        return firstNonBlank(current, badges,
                status.contains("trailer") ? "Trailer"
                : !status.contains("full") && !status.contains("hoantat") && !status.contains("hoanthanh")
                && !status.contains("complete") ? null : "Full");
    }

    public final ArrayList<Episode> parseEpisodes(JSONObject response) {
        ArrayList<Episode> episodes = new ArrayList<>();
        // Groups are looked for at the root, then in data, then in data.item; none found gives an
        // empty list.
        JSONArray groups = response.optJSONArray("playbackGroups");
        if (groups == null) {
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                groups = data.optJSONArray("playbackGroups");
                JSONObject item = data.optJSONObject("item");
                if (groups == null && item != null) {
                    groups = item.optJSONArray("playbackGroups");
                }
            }
        }
        if (groups == null) {
            return episodes;
        }
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            if (group != null) {
                // A group without a server name gets a fixed default label, stored on every
                // episode of that group.
                String serverName = group.optString("serverName",
                        group.optString("server_name", "M\u1eb7c \u0111\u1ecbnh"));
                JSONArray groupEpisodes = group.optJSONArray("episodes");
                if (groupEpisodes != null) {
                    for (int j = 0; j < groupEpisodes.length(); j++) {
                        JSONObject episodeJson = groupEpisodes.optJSONObject(j);
                        if (episodeJson != null) {
                            int position = j + 1;
                            // Without a positive id, the digits of the slug or name are joined
                            // into a number, else the 1-based position is used: slug "s2e05" gives
                            // 205. The value is written only when the copy has no "id" key at all.
                            int id = episodeJson.optInt("id", 0);
                            if (id <= 0) {
                                String digits = episodeJson.optString("slug", episodeJson.optString("name", ""))
                                        .replaceAll("\\D+", "");
                                if (!digits.isEmpty()) {
                                    position = parsePositiveInt(position, digits);
                                }
                                id = position;
                            }
                            try {
                                // Works on a copy so the caller's JSON is left untouched.
                                JSONObject copy = new JSONObject(episodeJson.toString());
                                if (!copy.has("id")) {
                                    copy.put("id", id);
                                }
                                if (!copy.has("server")) {
                                    copy.put("server", serverName);
                                }
                                if (!copy.has("season_number")) {
                                    copy.put("season_number", 1);
                                }
                                // The first non-blank of the link fields is stored under "link",
                                // so the Episode model reads one field whatever name the server
                                // used.
                                String link = firstNonBlank(copy.optString("link", ""), copy.optString("linkM3u8", ""),
                                        copy.optString("link_m3u8", ""), copy.optString("linkEmbed", ""),
                                        copy.optString("link_embed", ""), copy.optString("url", ""),
                                        copy.optString("stream_url", ""), copy.optString("video_url", ""));
                                if (!link.isEmpty()) {
                                    copy.put("link", link);
                                }
                                episodes.add(gson.fromJson(copy.toString(), Episode.class));
                            } catch (Exception e) {
                                Log.e("MovieApiService", "Failed to parse playback episode: " + e.getMessage(), e);
                            }
                        }
                    }
                }
            }
        }
        return episodes;
    }

    public final void fetchLatestMovies(int page, ResultCallback callback) {
        String url = "https://media.example/api/index.php/v2/movies/latest?page=" + page + "&catalog=1";
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.get();
        Request request = requestBuilder.build();
        // Asynchronous: the request goes through the signing interceptor on OkHttp's dispatcher,
        // and MovieApiCallback handles the response.
        client.newCall(request).enqueue(new MovieApiCallback(this, callback, 2));
    }

    /**
     * array must be non-null. Objects are mapped with Gson and plain values become name-only
     * entries; JSON null gives "null" and is dropped, as is any entry without a non-blank name.
     */
    public final ArrayList<Cast> parseCastList(JSONArray array) {
        ArrayList<Cast> castList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                Object value = array.opt(i);
                JSONObject object = array.optJSONObject(i);
                Cast cast;
                if (object != null) {
                    cast = gson.fromJson(object.toString(), Cast.class);
                } else if (value != null) {
                    String name = String.valueOf(value).trim();
                    if (!name.isEmpty() && !"null".equalsIgnoreCase(name)) {
                        cast = new Cast(0);
                        cast.setName(name);
                    } else {
                        cast = null;
                    }
                } else {
                    cast = null;
                }
                if (cast != null && cast.getName() != null && !cast.getName().trim().isEmpty()) {
                    castList.add(cast);
                }
            } catch (Exception e) {
                // A bad entry is logged and skipped without stopping the rest.
                Log.e("MovieApiService", "Failed to parse cast item: " + e.getMessage(), e);
            }
        }
        return castList;
    }

    public final ArrayList<Cast> parseDirectors(JSONObject item) {
        ArrayList<Cast> directors = new ArrayList<>();
        JSONArray array = item.optJSONArray("directors");
        if (array == null) {
            array = item.optJSONArray("director");
        }
        // A non-empty parsed list is returned directly. Only an empty one falls through to the
        // string forms below, with nothing added.
        if (array != null) {
            ArrayList<Cast> parsed = parseCastList(array);
            if (!parsed.isEmpty()) {
                return parsed;
            }
            directors.addAll(parsed);
        }
        // An array found above is no plain name, even when it held none.
        String name = item.optJSONArray("director") != null ? "" : item.optString("director", "");
        if (name.isEmpty()) {
            name = item.optJSONArray("directors") != null ? "" : item.optString("directors", "");
        }
        // A plain string value gives one name-only Cast: {"director": "X"} yields X. A number is
        // turned into its text.
        if (!name.isEmpty()) {
            Cast cast = new Cast(0);
            cast.setName(name);
            directors.add(cast);
        }
        return directors;
    }

    /**
     * Turns a server's embed link into the stream URL the player can load. A link that already
     * names a stream (m3u8, mp4, mpd) is returned as is; an embed page that carries the stream in
     * a query parameter (url, link, src, file, source, m3u8) gives that parameter, decoded. Any
     * other link gives null, so the caller falls back to the server's direct stream URL.
     */
    public static String extractStreamUrl(String embedUrl) {
        if (embedUrl == null || embedUrl.trim().isEmpty()) {
            return null;
        }
        String url = embedUrl.trim();
        String lower = url.toLowerCase(Locale.US);
        // The first test is cheap; the second repeats it on the path alone, so a link whose ".mp4"
        // sits only in the query, such as an embed page with file=a.mp4, is not returned as
        // direct.
        if (lower.contains(".m3u8") || lower.contains(".mp4") || lower.contains(".mpd")) {
            int query = url.indexOf('?');
            String path = (query >= 0 ? url.substring(0, query) : url).toLowerCase(Locale.US);
            if (path.contains(".m3u8") || path.contains(".mp4") || path.contains(".mpd")) {
                return url;
            }
        }
        int query = url.indexOf('?');
        if (query < 0) {
            return null;
        }
        for (String pair : url.substring(query + 1).split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without "=" or with an empty key are skipped.
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).toLowerCase(Locale.US);
            // Parameters are checked in the order they appear in the query, and the first listed
            // key holding an http or https value wins.
            if (Arrays.asList("url", "link", "src", "file", "source", "m3u8").contains(key)) {
                try {
                    // URLDecoder turns "+" into a space and throws IllegalArgumentException on a
                    // malformed percent escape, which the catch below swallows.
                    String value = java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    if (value.startsWith("http://") || value.startsWith("https://")) {
                        return value;
                    }
                } catch (Exception ignored) {
                    // a badly encoded value is skipped
                }
            }
        }
        return null;
    }
}
