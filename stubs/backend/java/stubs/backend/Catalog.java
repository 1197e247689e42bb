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
        for (JsonElement e : data.getAsJsonArray("films")) films.add(e.getAsJsonObject());
        index(data.getAsJsonArray("people"), people);
        index(data.getAsJsonArray("genres"), genres);
        index(data.getAsJsonArray("countries"), countries);
        index(data.getAsJsonArray("topics"), topics);
    }

    private static void index(JsonArray array, Map<String, JsonObject> into) {
        for (JsonElement e : array) into.put(str(e.getAsJsonObject(), "slug"), e.getAsJsonObject());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    /** Lowercase ASCII letters and digits only: marks stripped, đ read as d. */
    static String norm(String s) {
        if (s == null) return "";
        String n = Normalizer.normalize(s.replace('\u0110', 'D').replace('\u0111', 'd'), Normalizer.Form.NFD);
        return n.replaceAll("\\p{M}+", "").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "");
    }

    /** True when every word of the query (after norm) occurs in one of the texts. */
    static boolean matches(String query, List<String> texts) {
        StringBuilder hay = new StringBuilder();
        for (String t : texts) hay.append(norm(t)).append('|');
        String[] words = query.trim().split("[\\s\\-_+.,]+");
        boolean any = false;
        for (String w : words) {
            String n = norm(w);
            if (n.isEmpty()) continue;
            any = true;
            if (hay.indexOf(n) < 0) return false;
        }
        return any;
    }

    /** A film by slug or id; null when unknown. */
    JsonObject film(String key) {
        for (JsonObject f : films) {
            if (key != null && (key.equals(str(f, "slug")) || key.equals(str(f, "id")))) return f;
        }
        return null;
    }

    static boolean isSeries(JsonObject f) {
        return "series".equals(str(f, "type"));
    }

    /** Episodes as {season, number, id, slug, name}: a single film has one, "Full", with id 1. */
    static List<int[]> episodes(JsonObject f) {
        List<int[]> out = new ArrayList<>();
        if (!isSeries(f)) {
            out.add(new int[] {1, 1, 1});
            return out;
        }
        for (JsonElement s : f.getAsJsonArray("seasons")) {
            int season = s.getAsJsonObject().get("number").getAsInt();
            int count = s.getAsJsonObject().get("episodes").getAsInt();
            for (int n = 1; n <= count; n++) out.add(new int[] {season, n, season * 100 + n});
        }
        return out;
    }

    static int[] episode(JsonObject f, String id) {
        for (int[] e : episodes(f)) if (String.valueOf(e[2]).equals(id)) return e;
        return null;
    }

    static String episodeSlug(JsonObject f, int[] e) {
        if (!isSeries(f)) return "full";
        return e[0] == 1 ? "tap-" + e[1] : "phan-" + e[0] + "-tap-" + e[1];
    }

    static String episodeName(JsonObject f, int[] e) {
        return isSeries(f) ? "T\u1eadp " + e[1] : "Full";
    }

    static JsonObject server(JsonObject f, String id) {
        for (JsonElement s : f.getAsJsonArray("servers")) {
            if (id.equals(str(s.getAsJsonObject(), "id"))) return s.getAsJsonObject();
        }
        return null;
    }

    private JsonArray refs(List<String> slugs, Map<String, JsonObject> from) {
        JsonArray out = new JsonArray();
        for (String slug : slugs) {
            JsonObject g = from.get(slug);
            if (g == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", str(g, "id"));
            o.addProperty("name", str(g, "name"));
            o.addProperty("slug", slug);
            out.add(o);
        }
        return out;
    }

    JsonObject person(JsonObject p, String base) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "name", "slug", "other_name", "known_for_department", "gender", "bio", "birthday"}) {
            o.addProperty(k, str(p, k));
        }
        o.addProperty("thumbnail", base + "/media/img/person/" + str(p, "slug") + ".png");
        return o;
    }

    private JsonArray persons(List<String> slugs, String base) {
        JsonArray out = new JsonArray();
        for (String slug : slugs) if (people.containsKey(slug)) out.add(person(people.get(slug), base));
        return out;
    }

    /** The card fields every list, shelf and search item carries. */
    JsonObject card(JsonObject f, String base) {
        String slug = str(f, "slug");
        JsonObject o = new JsonObject();
        o.addProperty("id", str(f, "id"));
        o.addProperty("slug", slug);
        o.addProperty("name", str(f, "name"));
        o.addProperty("origin_name", str(f, "originName"));
        o.addProperty("description", str(f, "description"));
        o.addProperty("type", str(f, "type"));
        o.addProperty("quality", str(f, "quality"));
        o.addProperty("lang", str(f, "lang"));
        o.addProperty("rating", str(f, "rating"));
        o.addProperty("imdb_rating", str(f, "imdbRating"));
        o.addProperty("year", (int) num(f, "year"));
        int total = episodes(f).size();
        o.addProperty("episode_current", isSeries(f) ? "Ho\u00e0n t\u1ea5t (" + total + "/" + total + ")" : "Full");
        o.addProperty("episode_total", String.valueOf(total));
        o.addProperty("poster", base + "/media/img/poster/" + slug + ".png");
        o.addProperty("thumbUrl", base + "/media/img/thumb/" + slug + ".png");
        o.addProperty("banner", base + "/media/img/banner/" + slug + ".png");
        o.addProperty("banner_background", base + "/media/img/banner/" + slug + ".png");
        if (f.has("trailer") && f.get("trailer").getAsBoolean()) {
            o.addProperty("trailer_url", base + "/media/hls/" + slug + "/trailer/s0/index.m3u8");
        }
        o.add("category", refs(strings(f, "categories"), genres));
        o.add("country", refs(strings(f, "countries"), countries));
        o.add("topics", refs(strings(f, "topics"), topics));
        o.addProperty("updatedAt", str(f, "updatedAt"));
        o.addProperty("views", (long) num(f, "views"));
        return o;
    }

    /** /movie/best/<slug>: the film with its relations under data.item, its servers under data.playbackGroups. */
    JsonObject detail(JsonObject f, String base) {
        JsonObject item = card(f, base);
        item.add("directors", persons(strings(f, "directors"), base));
        item.add("actors", persons(strings(f, "casts"), base));
        item.add("studios", f.get("studios").deepCopy());
        item.add("networks", f.get("networks").deepCopy());
        item.add("regions", refs(strings(f, "countries"), countries));
        JsonArray groups = new JsonArray();
        for (JsonElement s : f.getAsJsonArray("servers")) groups.add(playbackGroup(f, s.getAsJsonObject(), base));
        JsonObject data = new JsonObject();
        data.add("item", item);
        data.add("playbackGroups", groups);
        JsonObject first = f.getAsJsonArray("servers").get(0).getAsJsonObject();
        JsonObject selected = new JsonObject();
        selected.addProperty("id", str(first, "id"));
        selected.addProperty("name", str(first, "name"));
        data.add("selectedSource", selected);
        JsonObject root = new JsonObject();
        root.addProperty("status", "success");
        root.add("data", data);
        return root;
    }

    private JsonObject playbackGroup(JsonObject f, JsonObject server, String base) {
        JsonObject g = new JsonObject();
        g.addProperty("sourceId", str(server, "id"));
        g.addProperty("serverName", str(server, "name"));
        g.addProperty("lang", str(server, "lang"));
        JsonArray eps = new JsonArray();
        for (int[] e : episodes(f)) eps.add(episodeJson(f, server, e, base));
        g.addProperty("episodeCount", eps.size());
        g.add("episodes", eps);
        return g;
    }

    private JsonObject episodeJson(JsonObject f, JsonObject server, int[] e, String base) {
        String slug = str(f, "slug");
        String media = base + "/media";
        String epPath = slug + "/" + e[2];
        JsonObject o = new JsonObject();
        o.addProperty("id", e[2]);
        o.addProperty("slug", episodeSlug(f, e));
        o.addProperty("name", episodeName(f, e));
        o.addProperty("season_number", e[0]);
        o.addProperty("server", str(server, "name"));
        o.addProperty("sourceId", str(server, "id"));
        o.addProperty("type", "hls");
        o.addProperty("duration", String.valueOf((int) num(f, "durationSeconds")));
        o.addProperty("poster", media + "/img/episode/" + slug + "-" + e[2] + ".png");
        o.addProperty("link_m3u8", media + "/hls/" + epPath + "/" + str(server, "id") + "/index.m3u8");
        JsonArray subs = new JsonArray();
        for (JsonElement s : f.getAsJsonArray("subtitles")) {
            JsonObject sub = new JsonObject();
            String lang = str(s.getAsJsonObject(), "language");
            sub.addProperty("language", lang);
            sub.addProperty("label", str(s.getAsJsonObject(), "label"));
            sub.addProperty("url", media + "/subs/" + epPath + "/" + lang + ".vtt");
            sub.addProperty("type", "vtt");
            subs.add(sub);
        }
        o.add("subtitles", subs);
        JsonArray voices = new JsonArray();
        for (JsonElement v : f.getAsJsonArray("voiceovers")) {
            JsonObject vo = new JsonObject();
            String lang = str(v.getAsJsonObject(), "lang");
            vo.addProperty("id", "vo-" + lang);
            vo.addProperty("name", str(v.getAsJsonObject(), "name"));
            vo.addProperty("lang", lang);
            vo.addProperty("url", media + "/audio/" + epPath + "/" + lang + ".mp3");
            vo.addProperty("type", "mp3");
            vo.addProperty("volume", 1.0);
            vo.addProperty("offsetMs", 0);
            voices.add(vo);
        }
        o.add("voiceovers", voices);
        JsonObject config = new JsonObject();
        config.add("subtitles", subs.deepCopy());
        // A film marked "noThumbs" has no seek-bar thumbnails in its episode config.
        if (!f.has("noThumbs")) config.addProperty("thumbs", media + "/thumbs/" + epPath + ".vtt");
        JsonArray intro = f.getAsJsonArray("intro");
        JsonArray outro = f.getAsJsonArray("outro");
        config.addProperty("introStart", intro.get(0).getAsLong());
        config.addProperty("introEnd", intro.get(1).getAsLong());
        config.addProperty("outroStart", outro.get(0).getAsLong());
        config.addProperty("outroEnd", outro.get(1).getAsLong());
        // The app's Episode model keeps "config" as a string holding this JSON.
        o.addProperty("config", config.toString());
        return o;
    }

    /** Films passing the filter parameters the app sends, in the order its sort asks for. */
    List<JsonObject> filter(Map<String, String> q, String defaultSort) {
        String type = q.get("type");
        if ("movie".equals(type)) type = "single";
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : films) {
            if (type != null && !type.equals(str(f, "type"))) continue;
            if (q.containsKey("category") && !strings(f, "categories").contains(q.get("category"))) continue;
            if (q.containsKey("topic") && !strings(f, "topics").contains(q.get("topic"))) continue;
            if (q.containsKey("country") && !strings(f, "countries").contains(q.get("country"))) continue;
            if (q.containsKey("version") && !strings(f, "versions").contains(q.get("version"))) continue;
            out.add(f);
        }
        String sort = q.getOrDefault("sort", defaultSort);
        Comparator<JsonObject> order;
        if ("hot".equals(sort)) {
            order = Comparator.comparingDouble(f -> -num(f, "hot"));
        } else if ("top_view".equals(sort)) {
            order = Comparator.comparingDouble(f -> -num(f, "views"));
        } else {
            order = Comparator.comparing((JsonObject f) -> str(f, "updatedAt")).reversed();
        }
        out.sort(order);
        return out;
    }

    /** One page of cards: {status, items, pagination{currentPage, totalPages, totalItems, limit}}. */
    JsonObject page(List<JsonObject> all, Map<String, String> q, int defaultLimit, String base) {
        int limit = Math.min(100, positive(q.get("limit"), defaultLimit));
        int page = positive(q.get("page"), 1);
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
            int v = Integer.parseInt(value == null ? "" : value.trim());
            return v > 0 ? v : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** /home: every shelf of the data computed by its filter (or its list of slugs), and the topics. */
    JsonObject home(String base) {
        JsonObject shelves = new JsonObject();
        for (JsonElement e : data.getAsJsonArray("shelves")) {
            JsonObject spec = e.getAsJsonObject();
            List<JsonObject> picked = new ArrayList<>();
            if (spec.has("slugs")) {
                for (String slug : strings(spec, "slugs")) if (film(slug) != null) picked.add(film(slug));
            } else {
                Map<String, String> q = new LinkedHashMap<>();
                for (String k : new String[] {"sort", "type", "category", "topic", "country", "version"}) {
                    if (spec.has(k)) q.put(k, str(spec, k));
                }
                picked = filter(q, "latest");
                picked = picked.subList(0, Math.min(picked.size(), (int) num(spec, "limit")));
            }
            JsonArray items = new JsonArray();
            for (JsonObject f : picked) items.add(card(f, base));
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
        for (JsonObject f : films) {
            JsonPrimitive t = new JsonPrimitive(str(f, "type"));
            if (!types.contains(t)) types.add(t);
            for (String v : strings(f, "versions")) {
                if (!versions.contains(new JsonPrimitive(v))) versions.add(v);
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
        for (Map.Entry<String, JsonObject> g : all.entrySet()) {
            int count = 0;
            for (JsonObject f : films) if (strings(f, filmKey).contains(g.getKey())) count++;
            if (count == 0) continue;
            JsonObject o = g.getValue().deepCopy();
            o.addProperty("total", count);
            out.add(o);
        }
        return out;
    }

    /** Other films ranked by shared genres, topics and countries, then by views. */
    List<JsonObject> recommendations(JsonObject film) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : films) if (f != film && affinity(film, f) > 0) out.add(f);
        out.sort(Comparator.comparingInt((JsonObject f) -> -affinity(film, f))
                .thenComparingDouble(f -> -num(f, "views")));
        return out;
    }

    private static int affinity(JsonObject a, JsonObject b) {
        int score = 0;
        for (String g : strings(a, "categories")) if (strings(b, "categories").contains(g)) score += 3;
        for (String t : strings(a, "topics")) if (strings(b, "topics").contains(t)) score += 2;
        for (String c : strings(a, "countries")) if (strings(b, "countries").contains(c)) score += 1;
        return score;
    }

    /**
     * /search: the page of films whose name, original name, slug or people match the query, the
     * people who match it ("casts"), and, when the query names one person by slug or name, that
     * person with their films and co-stars ("actor").
     */
    JsonObject search(Map<String, String> q, String base) {
        String query = q.get("q");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject f : films) {
            List<String> texts = new ArrayList<>();
            texts.add(str(f, "name"));
            texts.add(str(f, "originName"));
            texts.add(str(f, "slug"));
            for (String p : strings(f, "casts")) if (people.containsKey(p)) texts.add(str(people.get(p), "name"));
            for (String p : strings(f, "directors")) if (people.containsKey(p)) texts.add(str(people.get(p), "name"));
            if (matches(query, texts)) found.add(f);
        }
        found.sort(Comparator.comparingDouble(f -> -num(f, "views")));
        JsonObject root = page(found, q, 20, base);
        JsonArray casts = new JsonArray();
        JsonObject actor = null;
        for (JsonObject p : people.values()) {
            List<String> texts = new ArrayList<>();
            texts.add(str(p, "name"));
            texts.add(str(p, "other_name"));
            texts.add(str(p, "slug"));
            if (!matches(query, texts)) continue;
            casts.add(person(p, base));
            if (query.trim().equals(str(p, "slug")) || norm(query).equals(norm(str(p, "name")))) {
                actor = actor(p, base);
            }
        }
        root.addProperty("keyword", query);
        root.add("casts", casts);
        if (actor != null) root.add("actor", actor);
        return root;
    }

    private JsonObject actor(JsonObject p, String base) {
        String slug = str(p, "slug");
        JsonObject o = person(p, base);
        JsonArray movies = new JsonArray();
        List<String> related = new ArrayList<>();
        for (JsonObject f : films) {
            List<String> crew = strings(f, "casts");
            crew.addAll(strings(f, "directors"));
            if (!crew.contains(slug)) continue;
            movies.add(card(f, base));
            for (String other : strings(f, "casts")) if (!other.equals(slug) && !related.contains(other)) related.add(other);
        }
        o.add("movies", movies);
        o.add("relatedActors", persons(related, base));
        return o;
    }
}
