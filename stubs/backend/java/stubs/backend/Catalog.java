// Stand-in for the app's backend: the catalogue (films, series, episodes and servers, people, genres,
// countries, topics, shelves) read from backend-data.json, and the JSON the catalogue endpoints answer.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Catalog {
    final JsonObject data;
    final List<JsonObject> films = new ArrayList<>();
    final Map<String, JsonObject> people = new LinkedHashMap<>();
    final Map<String, JsonObject> genres = new LinkedHashMap<>();
    final Map<String, JsonObject> countries = new LinkedHashMap<>();
    final Map<String, JsonObject> topics = new LinkedHashMap<>();

    Catalog(JsonObject data) {
        this.data = data;
        for (JsonElement element : data.getAsJsonArray("films")) films.add(element.getAsJsonObject());
        index(data.getAsJsonArray("people"), people);
        index(data.getAsJsonArray("genres"), genres);
        index(data.getAsJsonArray("countries"), countries);
        index(data.getAsJsonArray("topics"), topics);
    }

    private static void index(JsonArray array, Map<String, JsonObject> into) {
        for (JsonElement element : array) into.put(str(element.getAsJsonObject(), "slug"), element.getAsJsonObject());
    }

    static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static double num(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    static List<String> strings(JsonObject object, String key) {
        List<String> out = new ArrayList<>();
        JsonElement value = object.get(key);
        if (value != null && value.isJsonArray()) for (JsonElement item : value.getAsJsonArray()) out.add(item.getAsString());
        return out;
    }

    /** Lowercase ASCII letters and digits only: marks stripped, đ read as d. */
    static String norm(String text) {
        if (text == null) return "";
        String normalized = Normalizer.normalize(text.replace('\u0110', 'D').replace('\u0111', 'd'), Normalizer.Form.NFD);
        return normalized.replaceAll("\\p{M}+", "").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "");
    }

    /** True when every word of the query (after norm) occurs in one of the texts. */
    static boolean matches(String query, List<String> texts) {
        StringBuilder hay = new StringBuilder();
        for (String text : texts) hay.append(norm(text)).append('|');
        String[] words = query.trim().split("[\\s\\-_+.,]+");
        boolean any = false;
        for (String word : words) {
            String normalized = norm(word);
            if (normalized.isEmpty()) continue;
            any = true;
            if (hay.indexOf(normalized) < 0) return false;
        }
        return any;
    }

    /** A film by slug or id; null when unknown. */
    JsonObject film(String key) {
        for (JsonObject film : films) {
            if (key != null && (key.equals(str(film, "slug")) || key.equals(str(film, "id")))) return film;
        }
        return null;
    }

    static boolean isSeries(JsonObject film) {
        return "series".equals(str(film, "type"));
    }

    /** Episodes as {season, number, id, slug, name}: a single film has one, "Full", with id 1. */
    static List<int[]> episodes(JsonObject film) {
        List<int[]> out = new ArrayList<>();
        if (!isSeries(film)) {
            out.add(new int[] {1, 1, 1});
            return out;
        }
        for (JsonElement seasonJson : film.getAsJsonArray("seasons")) {
            int season = seasonJson.getAsJsonObject().get("number").getAsInt();
            int count = seasonJson.getAsJsonObject().get("episodes").getAsInt();
            for (int number = 1; number <= count; number++) out.add(new int[] {season, number, season * 100 + number});
        }
        return out;
    }

    static int[] episode(JsonObject film, String id) {
        for (int[] episode : episodes(film)) if (String.valueOf(episode[2]).equals(id)) return episode;
        return null;
    }

    static String episodeSlug(JsonObject film, int[] episode) {
        if (!isSeries(film)) return "full";
        return episode[0] == 1 ? "tap-" + episode[1] : "phan-" + episode[0] + "-tap-" + episode[1];
    }

    static String episodeName(JsonObject film, int[] episode) {
        return isSeries(film) ? "T\u1eadp " + episode[1] : "Full";
    }

    static JsonObject server(JsonObject film, String id) {
        for (JsonElement server : film.getAsJsonArray("servers")) {
            if (id.equals(str(server.getAsJsonObject(), "id"))) return server.getAsJsonObject();
        }
        return null;
    }

    private JsonArray refs(List<String> slugs, Map<String, JsonObject> from) {
        JsonArray out = new JsonArray();
        for (String slug : slugs) {
            JsonObject ref = from.get(slug);
            if (ref == null) continue;
            JsonObject json = new JsonObject();
            json.addProperty("id", str(ref, "id"));
            json.addProperty("name", str(ref, "name"));
            json.addProperty("slug", slug);
            out.add(json);
        }
        return out;
    }

    JsonObject person(JsonObject person, String base) {
        JsonObject json = new JsonObject();
        for (String key : new String[] {"id", "name", "slug", "other_name", "known_for_department", "gender", "bio", "birthday"}) {
            json.addProperty(key, str(person, key));
        }
        json.addProperty("thumbnail", base + "/media/img/person/" + str(person, "slug") + ".png");
        return json;
    }

    private JsonArray persons(List<String> slugs, String base) {
        JsonArray out = new JsonArray();
        for (String slug : slugs) if (people.containsKey(slug)) out.add(person(people.get(slug), base));
        return out;
    }

    /** The card fields every list, shelf and search item carries. */
    JsonObject card(JsonObject film, String base) {
        String slug = str(film, "slug");
        JsonObject json = new JsonObject();
        json.addProperty("id", str(film, "id"));
        json.addProperty("slug", slug);
        json.addProperty("name", str(film, "name"));
        json.addProperty("origin_name", str(film, "originName"));
        json.addProperty("description", str(film, "description"));
        json.addProperty("type", str(film, "type"));
        json.addProperty("quality", str(film, "quality"));
        json.addProperty("lang", str(film, "lang"));
        json.addProperty("rating", str(film, "rating"));
        json.addProperty("imdb_rating", str(film, "imdbRating"));
        json.addProperty("year", (int) num(film, "year"));
        int total = episodes(film).size();
        json.addProperty("episode_current", isSeries(film) ? "Ho\u00e0n t\u1ea5t (" + total + "/" + total + ")" : "Full");
        json.addProperty("episode_total", String.valueOf(total));
        json.addProperty("poster", base + "/media/img/poster/" + slug + ".png");
        json.addProperty("thumbUrl", base + "/media/img/thumb/" + slug + ".png");
        json.addProperty("banner", base + "/media/img/banner/" + slug + ".png");
        json.addProperty("banner_background", base + "/media/img/banner/" + slug + ".png");
        if (film.has("trailer") && film.get("trailer").getAsBoolean()) {
            json.addProperty("trailer_url", base + "/media/hls/" + slug + "/trailer/s0/index.m3u8");
        }
        json.add("category", refs(strings(film, "categories"), genres));
        json.add("country", refs(strings(film, "countries"), countries));
        json.add("topics", refs(strings(film, "topics"), topics));
        json.addProperty("updatedAt", str(film, "updatedAt"));
        json.addProperty("views", (long) num(film, "views"));
        return json;
    }

    /** /movie/best/<slug>: the film with its relations under data.item, its servers under data.playbackGroups. */
    JsonObject detail(JsonObject film, String base) {
        JsonObject item = card(film, base);
        item.add("directors", persons(strings(film, "directors"), base));
        item.add("actors", persons(strings(film, "casts"), base));
        item.add("studios", film.get("studios").deepCopy());
        item.add("networks", film.get("networks").deepCopy());
        item.add("regions", refs(strings(film, "countries"), countries));
        JsonArray groups = new JsonArray();
        for (JsonElement server : film.getAsJsonArray("servers")) groups.add(playbackGroup(film, server.getAsJsonObject(), base));
        JsonObject data = new JsonObject();
        data.add("item", item);
        data.add("playbackGroups", groups);
        JsonObject first = film.getAsJsonArray("servers").get(0).getAsJsonObject();
        JsonObject selected = new JsonObject();
        selected.addProperty("id", str(first, "id"));
        selected.addProperty("name", str(first, "name"));
        data.add("selectedSource", selected);
        JsonObject root = new JsonObject();
        root.addProperty("status", "success");
        root.add("data", data);
        return root;
    }

    private JsonObject playbackGroup(JsonObject film, JsonObject server, String base) {
        JsonObject group = new JsonObject();
        group.addProperty("sourceId", str(server, "id"));
        group.addProperty("serverName", str(server, "name"));
        group.addProperty("lang", str(server, "lang"));
        JsonArray eps = new JsonArray();
        for (int[] episode : episodes(film)) eps.add(episodeJson(film, server, episode, base));
        group.addProperty("episodeCount", eps.size());
        group.add("episodes", eps);
        return group;
    }

    private JsonObject episodeJson(JsonObject film, JsonObject server, int[] episode, String base) {
        String slug = str(film, "slug");
        String media = base + "/media";
        String epPath = slug + "/" + episode[2];
        JsonObject json = new JsonObject();
        json.addProperty("id", episode[2]);
        json.addProperty("slug", episodeSlug(film, episode));
        json.addProperty("name", episodeName(film, episode));
        json.addProperty("season_number", episode[0]);
        json.addProperty("server", str(server, "name"));
        json.addProperty("sourceId", str(server, "id"));
        json.addProperty("type", "hls");
        json.addProperty("duration", String.valueOf((int) num(film, "durationSeconds")));
        json.addProperty("poster", media + "/img/episode/" + slug + "-" + episode[2] + ".png");
        json.addProperty("link_m3u8", media + "/hls/" + epPath + "/" + str(server, "id") + "/index.m3u8");
        JsonArray subs = new JsonArray();
        for (JsonElement subtitle : film.getAsJsonArray("subtitles")) {
            JsonObject sub = new JsonObject();
            String lang = str(subtitle.getAsJsonObject(), "language");
            sub.addProperty("language", lang);
            sub.addProperty("label", str(subtitle.getAsJsonObject(), "label"));
            sub.addProperty("url", media + "/subs/" + epPath + "/" + lang + ".vtt");
            sub.addProperty("type", "vtt");
            subs.add(sub);
        }
        json.add("subtitles", subs);
        JsonArray voices = new JsonArray();
        for (JsonElement voiceover : film.getAsJsonArray("voiceovers")) {
            JsonObject voice = new JsonObject();
            String lang = str(voiceover.getAsJsonObject(), "lang");
            voice.addProperty("id", "vo-" + lang);
            voice.addProperty("name", str(voiceover.getAsJsonObject(), "name"));
            voice.addProperty("lang", lang);
            voice.addProperty("url", media + "/audio/" + epPath + "/" + lang + ".mp3");
            voice.addProperty("type", "mp3");
            voice.addProperty("volume", 1.0);
            voice.addProperty("offsetMs", 0);
            voices.add(voice);
        }
        json.add("voiceovers", voices);
        JsonObject config = new JsonObject();
        config.add("subtitles", subs.deepCopy());
        // A film marked "noThumbs" has no seek-bar thumbnails in its episode config.
        if (!film.has("noThumbs")) config.addProperty("thumbs", media + "/thumbs/" + epPath + ".vtt");
        JsonArray intro = film.getAsJsonArray("intro");
        JsonArray outro = film.getAsJsonArray("outro");
        config.addProperty("introStart", intro.get(0).getAsLong());
        config.addProperty("introEnd", intro.get(1).getAsLong());
        config.addProperty("outroStart", outro.get(0).getAsLong());
        config.addProperty("outroEnd", outro.get(1).getAsLong());
        // The app's Episode model keeps "config" as a string holding this JSON.
        json.addProperty("config", config.toString());
        return json;
    }

    /** Films passing the filter parameters the app sends, in the order its sort asks for. */
    List<JsonObject> filter(Map<String, String> params, String defaultSort) {
        String type = params.get("type");
        if ("movie".equals(type)) type = "single";
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject film : films) {
            if (type != null && !type.equals(str(film, "type"))) continue;
            if (params.containsKey("category") && !strings(film, "categories").contains(params.get("category"))) continue;
            if (params.containsKey("topic") && !strings(film, "topics").contains(params.get("topic"))) continue;
            if (params.containsKey("country") && !strings(film, "countries").contains(params.get("country"))) continue;
            if (params.containsKey("version") && !strings(film, "versions").contains(params.get("version"))) continue;
            out.add(film);
        }
        String sort = params.getOrDefault("sort", defaultSort);
        Comparator<JsonObject> order;
        if ("hot".equals(sort)) {
            order = Comparator.comparingDouble(film -> -num(film, "hot"));
        } else if ("top_view".equals(sort)) {
            order = Comparator.comparingDouble(film -> -num(film, "views"));
        } else {
            order = Comparator.comparing((JsonObject film) -> str(film, "updatedAt")).reversed();
        }
        out.sort(order);
        return out;
    }

    /** One page of cards: {status, items, pagination{currentPage, totalPages, totalItems, limit}}. */
    JsonObject page(List<JsonObject> all, Map<String, String> params, int defaultLimit, String base) {
        int limit = Math.min(100, positive(params.get("limit"), defaultLimit));
        int page = positive(params.get("page"), 1);
        int totalPages = Math.max(1, (all.size() + limit - 1) / limit);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) items.add(card(all.get(i), base));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("currentPage", page);
        pagination.addProperty("totalPages", totalPages);
        pagination.addProperty("totalItems", all.size());
        pagination.addProperty("limit", limit);
        JsonObject root = new JsonObject();
        root.addProperty("status", "success");
        root.add("items", items);
        root.add("pagination", pagination);
        return root;
    }

    static int positive(String value, int fallback) {
        try {
            int number = Integer.parseInt(value == null ? "" : value.trim());
            return number > 0 ? number : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** /home: every shelf of the data computed by its filter (or its list of slugs), and the topics. */
    JsonObject home(String base) {
        JsonObject shelves = new JsonObject();
        for (JsonElement element : data.getAsJsonArray("shelves")) {
            JsonObject spec = element.getAsJsonObject();
            List<JsonObject> picked = new ArrayList<>();
            if (spec.has("slugs")) {
                for (String slug : strings(spec, "slugs")) if (film(slug) != null) picked.add(film(slug));
            } else {
                Map<String, String> params = new LinkedHashMap<>();
                for (String key : new String[] {"sort", "type", "category", "topic", "country", "version"}) {
                    if (spec.has(key)) params.put(key, str(spec, key));
                }
                picked = filter(params, "latest");
                picked = picked.subList(0, Math.min(picked.size(), (int) num(spec, "limit")));
            }
            JsonArray items = new JsonArray();
            for (JsonObject film : picked) items.add(card(film, base));
            shelves.add(str(spec, "key"), items);
        }
        JsonObject data = new JsonObject();
        data.add("topics", this.data.getAsJsonArray("topics").deepCopy());
        JsonObject root = new JsonObject();
        root.addProperty("status", "success");
        root.add("shelves", shelves);
        root.add("data", data);
        return root;
    }

    /** /movies/filter-options: genres, countries, topics, types and versions that the catalogue has. */
    JsonObject filterOptions() {
        JsonObject data = new JsonObject();
        data.add("genres", used(genres, "categories"));
        data.add("countries", used(countries, "countries"));
        data.add("topics", used(topics, "topics"));
        JsonArray types = new JsonArray();
        JsonArray versions = new JsonArray();
        for (JsonObject film : films) {
            JsonPrimitive type = new JsonPrimitive(str(film, "type"));
            if (!types.contains(type)) types.add(type);
            for (String version : strings(film, "versions")) {
                if (!versions.contains(new JsonPrimitive(version))) versions.add(version);
            }
        }
        data.add("types", types);
        data.add("versions", versions);
        JsonObject root = new JsonObject();
        root.addProperty("status", "success");
        root.add("data", data);
        return root;
    }

    private JsonArray used(Map<String, JsonObject> all, String filmKey) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonObject> entry : all.entrySet()) {
            int count = 0;
            for (JsonObject film : films) if (strings(film, filmKey).contains(entry.getKey())) count++;
            if (count == 0) continue;
            JsonObject json = entry.getValue().deepCopy();
            json.addProperty("total", count);
            out.add(json);
        }
        return out;
    }

    /** Other films ranked by shared genres, topics and countries, then by views. */
    List<JsonObject> recommendations(JsonObject film) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject other : films) if (other != film && affinity(film, other) > 0) out.add(other);
        out.sort(Comparator.comparingInt((JsonObject other) -> -affinity(film, other))
                .thenComparingDouble(other -> -num(other, "views")));
        return out;
    }

    private static int affinity(JsonObject film, JsonObject other) {
        int score = 0;
        for (String genre : strings(film, "categories")) if (strings(other, "categories").contains(genre)) score += 3;
        for (String topic : strings(film, "topics")) if (strings(other, "topics").contains(topic)) score += 2;
        for (String country : strings(film, "countries")) if (strings(other, "countries").contains(country)) score += 1;
        return score;
    }

    /**
     * /search: the page of films whose name, original name, slug or people match the query, the
     * people who match it ("casts"), and, when the query names one person by slug or name, that
     * person with their films and co-stars ("actor").
     */
    JsonObject search(Map<String, String> params, String base) {
        String query = params.get("q");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject film : films) {
            List<String> texts = new ArrayList<>();
            texts.add(str(film, "name"));
            texts.add(str(film, "originName"));
            texts.add(str(film, "slug"));
            for (String personSlug : strings(film, "casts")) if (people.containsKey(personSlug)) texts.add(str(people.get(personSlug), "name"));
            for (String personSlug : strings(film, "directors")) if (people.containsKey(personSlug)) texts.add(str(people.get(personSlug), "name"));
            if (matches(query, texts)) found.add(film);
        }
        found.sort(Comparator.comparingDouble(film -> -num(film, "views")));
        JsonObject root = page(found, params, 20, base);
        JsonArray casts = new JsonArray();
        JsonObject actor = null;
        for (JsonObject person : people.values()) {
            List<String> texts = new ArrayList<>();
            texts.add(str(person, "name"));
            texts.add(str(person, "other_name"));
            texts.add(str(person, "slug"));
            if (!matches(query, texts)) continue;
            casts.add(person(person, base));
            if (query.trim().equals(str(person, "slug")) || norm(query).equals(norm(str(person, "name")))) {
                actor = actor(person, base);
            }
        }
        root.addProperty("keyword", query);
        root.add("casts", casts);
        if (actor != null) root.add("actor", actor);
        return root;
    }

    private JsonObject actor(JsonObject person, String base) {
        String slug = str(person, "slug");
        JsonObject json = person(person, base);
        JsonArray movies = new JsonArray();
        List<String> related = new ArrayList<>();
        for (JsonObject film : films) {
            List<String> crew = strings(film, "casts");
            crew.addAll(strings(film, "directors"));
            if (!crew.contains(slug)) continue;
            movies.add(card(film, base));
            for (String other : strings(film, "casts")) if (!other.equals(slug) && !related.contains(other)) related.add(other);
        }
        json.add("movies", movies);
        json.add("relatedActors", persons(related, base));
        return json;
    }
}
