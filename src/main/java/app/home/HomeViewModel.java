/*
 * Holds home screen state (movies, collections, featured topics and watch history) and turns it
 * into an ordered list of HomeSection rows published through sectionsLiveData. Loads for the home
 * feed, collections and history are started here and handed to callback objects that receive this
 * view model. recordWatch updates history locally, moves the watched title to the front, then
 * enriches the first entries from loaded movies and requests details for the rest.
 * maybeBuildSections gates the first build on the active, needsRefresh and collectionsLoaded
 * flags, while history clears, search changes and recorded watches rebuild directly.
 */
package app.home;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.state.AppCallbacks;
import app.state.BitmapCallback;

import com.alsavel.androidtv.api.ApiCallback;
import com.alsavel.androidtv.api.AuthApiService;
import com.alsavel.androidtv.api.MovieApiCallback;
import com.alsavel.androidtv.api.MovieApiService;
import com.alsavel.androidtv.api.WatchHistoryCallback;
import com.alsavel.androidtv.api.WatchProgressApi;
import com.alsavel.androidtv.model.Collection;
import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.model.History;
import com.alsavel.androidtv.model.HomeSection;
import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.model.Topic;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class HomeViewModel extends ViewModel {

    public final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    /**
     * These three holders are typed as Object, so observers must cast whatever value is posted.
     */
    public final MutableLiveData<Object> moviesLiveData = new MutableLiveData<>();
    public final MutableLiveData<Object> collectionsLiveData = new MutableLiveData<>();
    public final MutableLiveData<Object> topicsLiveData = new MutableLiveData<>();

    public List<Movie> movies;
    public List<History> history;
    public final MutableLiveData<String> statusMessage = new MutableLiveData<>();
    public final MutableLiveData<List<History>> historyLiveData = new MutableLiveData<>();
    public Movie selectedMovie;
    public final MutableLiveData<List<HomeSection>> sectionsLiveData = new MutableLiveData<>();
    public List<Collection> collections;
    /**
     * The flags below gate work: maybeBuildSections needs active, needsRefresh and
     * collectionsLoaded all true and sectionsBuilt false, and enrichHistory only requests details
     * while active is true.
     */
    public boolean active = false;
    public boolean needsRefresh = false;
    public boolean collectionsLoaded = false;
    public boolean sectionsBuilt = false;
    public boolean historyLoading = false;
    public int page = 1;
    public List<Topic> featuredTopics;
    public boolean lastPageLoaded = false;
    public boolean loadingCollections = false;
    public String searchQuery;
    /**
     * Slugs whose detail request was already enqueued by enrichHistory; HashSet.add returns false
     * for a repeat, so each slug is requested at most once per view model.
     */
    public final HashSet<String> requestedMovieIds = new HashSet<>();
    public final MovieApiService homeApi = new MovieApiService();
    public final AuthApiService authApi = new AuthApiService();

    /**
     * Local functional interface so findCollection can take a lambda testing one collection.
     */
    private interface SectionPredicate { boolean test(Collection c); }

    /**
     * Publishes nothing until movies is set. Order is fixed: recommended collection, then history,
     * then featured topics, then the remaining collections. setValue must run on the main thread.
     */
    public final synchronized void buildSections() {
        // Without movies nothing is published, so an earlier sections value stays visible.
        if (movies == null) return;
        ArrayList<HomeSection> sections = new ArrayList<>();
        // Names and slugs go through normalizeText first, so a title such as "Đề Xuất" becomes "de
        // xuat" and matches regardless of accents or case.
        Collection recommended = findCollection(c -> {
            String title = HomeViewModel.normalizeText(c != null ? c.getName() : null);
            String slug = HomeViewModel.normalizeText(c != null ? c.getSlug() : null);
            return "de xuat".equals(title) || "de xuat".equals(slug) || "recommended".equals(slug);
        });
        if (recommended != null) sections.add(HomeSection.ofCollection(recommended));
        if (history != null && !history.isEmpty()) sections.add(HomeSection.ofHistories(history));
        if (featuredTopics != null && !featuredTopics.isEmpty()) sections.add(HomeSection.ofTopics(featuredTopics));
        if (collections != null) {
            for (Collection c : collections) {
                // The recommended collection is skipped by identity because it was already added
                // first; null or empty collections never produce a row.
                if (c != recommended && c != null && c.getMovies() != null && !c.getMovies().isEmpty()) {
                    String title = HomeViewModel.normalizeText(c != null ? c.getName() : null);
                    String slug = HomeViewModel.normalizeText(c != null ? c.getSlug() : null);
                    // Collections whose normalized name or slug is "thanh xuan noi bat" or
                    // "action" are left out of the home rows.
                    if (!"thanh xuan noi bat".equals(title) && !"thanh xuan noi bat".equals(slug) &&
                        !"action".equals(title) && !"action".equals(slug)) {
                        sections.add(HomeSection.ofCollection(c));
                    }
                }
            }
        }
        sectionsLiveData.setValue(sections);
    }
    // Builds the sections only once, after all required data has arrived.
    public final synchronized void maybeBuildSections() { if (!sectionsBuilt && active && needsRefresh && collectionsLoaded) { buildSections(); sectionsBuilt = true; } }
    /**
     * Returns the first collection in list order that has at least one movie and passes the
     * predicate, or null when collections is null or nothing matches.
     */
    private Collection findCollection(SectionPredicate p) { if (collections == null) return null; for (Collection c : collections) { if (c != null && c.getMovies() != null && !c.getMovies().isEmpty() && p.test(c)) return c; } return null; }
    /**
     * Only the first 15 history entries are processed. Each movie with a slug is first filled from
     * a loaded copy found by findMovie. A network request follows only while active, when no local
     * copy exists or thumbnail, origin name, description or categories are still missing, and only
     * if the slug was not requested before.
     */
    public final synchronized void enrichHistory() { if (history == null) return; int max = Math.min(history.size(), 15); for (int i = 0; i < max; i++) { History entry = history.get(i); Movie movie = entry != null ? entry.getMovie() : null; if (movie == null || movie.getSlug() == null) continue; Movie local = findMovie(movie.getSlug()); if (local != null) mergeMovie(movie, local); if (active && (local == null || isBlank(movie.getThumbnailUrl()) || isBlank(movie.getOriginName()) || isBlank(movie.getDescription()) || movie.getCategories() == null || movie.getCategories().isEmpty()) && requestedMovieIds.add(movie.getSlug())) {
        String slug = movie.getSlug();
        AppCallbacks callback = new AppCallbacks(this, movie, 10, false);
        MovieApiService api = homeApi;
        Request request = MovieApiService.buildBestMoviesRequest(slug);
        OkHttpClient client = api.client;
        okhttp3.Call result = client.newCall(request);
        result.enqueue(new MovieApiCallback(api, callback, 0));
    } } }
    /**
     * Searches the movies list first, then every collection in order, returning the first match by
     * slug; slug must be non-null because slug.equals is called on it.
     */
    public final Movie findMovie(String slug) { if (movies != null) for (Movie m : movies) { if (m != null && slug.equals(m.getSlug())) return m; } if (collections != null) for (Collection c : collections) { if (c == null || c.getMovies() == null) continue; for (Movie m : c.getMovies()) { if (m != null && slug.equals(m.getSlug())) return m; } } return null; }
    /**
     * Text fields are copied only when non-blank, and lists only when non-empty. Rating, status,
     * type, episode total and episodes are always overwritten, even with null.
     */
    public static void mergeMovie(Movie target, Movie source) { if (!isBlank(source.getName())) target.setName(source.getName()); if (!isBlank(source.getOriginName())) target.setOriginName(source.getOriginName()); if (!isBlank(source.getDescription())) target.setDescription(source.getDescription()); if (!isBlank(source.getPoster())) target.setPoster(source.getPoster()); if (!isBlank(source.getBanner())) target.setBanner(source.getBanner()); if (source.getActors() != null && !source.getActors().isEmpty()) target.setActors(source.getActors()); if (source.getDirectors() != null && !source.getDirectors().isEmpty()) target.setDirectors(new ArrayList<>(source.getDirectors())); if (!isBlank(source.getThumbnailUrl())) target.setThumbnail(source.getThumbnailUrl()); if (!isBlank(source.getEpisodeCurrent())) target.setEpisodeCurrent(source.getEpisodeCurrent()); if (!isBlank(source.getQuality())) target.setQuality(source.getQuality()); if (!isBlank(source.getTrailerUrl())) target.setTrailerUrl(source.getTrailerUrl()); if (!isBlank(source.getLanguage())) target.setLanguage(source.getLanguage()); if (source.getCategories() != null && !source.getCategories().isEmpty()) target.setCategories(source.getCategories()); if (source.getPublishYear() != null) target.setPublishYear(source.getPublishYear()); target.setRating(source.getRating()); target.setStatus(source.getStatus()); target.setType(source.getType()); target.setEpisodeTotal(source.getEpisodeTotal()); target.setEpisodes(source.getEpisodes()); }
    /**
     * Strings of only whitespace count as blank, so "  " is treated like null.
     */
    public static boolean isBlank(String s) { return s == null || s.trim().isEmpty(); }

    /**
     * With collections already present it only marks them loaded and tries the gated build;
     * otherwise it resets paging to page 1 and starts a fresh fetch of the first page.
     */
    public final void ensureCollections() { if (collections != null && !collections.isEmpty()) { collectionsLoaded = true; maybeBuildSections(); } else { page = 1; lastPageLoaded = false; loadingCollections = true; HomeListsCallback listsCallback = new HomeListsCallback(this); MovieApiService api = this.homeApi; api.fetchLatestMovies(1, listsCallback); } }

    /**
     * Returns early when movies are loaded and force is false, or when a load is already running,
     * so repeated calls never stack requests; the status message is cleared before each new load.
     */
    public final void loadHome(boolean force) { if (!force && movies != null && !movies.isEmpty()) return; if (loading.getValue() != null && Boolean.TRUE.equals(loading.getValue())) return; loading.setValue(true); statusMessage.setValue(null); Request request = new Request.Builder().url("https://media.example/api/index.php/v2/home?catalog=1").get().build(); homeApi.client.newCall(request).enqueue(new ApiCallback(14, homeApi, new HomeResponseCallback(this))); }

    /**
     * A blank slug clears history and rebuilds sections at once. Cached history with refresh false
     * only runs done. Otherwise a fetch starts unless one is already running, and in that last
     * case done is not run by this call.
     */
    public final void fetchHistory(String slug, boolean refresh, Runnable done) { if (slug == null || slug.trim().isEmpty()) { history = null; historyLiveData.setValue(null); needsRefresh = true; buildSections(); if (done != null) done.run(); } else if (!refresh && history != null && !history.isEmpty()) { if (done != null) done.run(); } else if (!historyLoading) { historyLoading = true; BitmapCallback callback = new BitmapCallback(10, this, done); AuthApiService api = this.authApi; WatchProgressApi progressApi = api.watchProgressApi; progressApi.fetchWatchProgressAsync(new WatchHistoryCallback(progressApi, callback, 0)); } }

    /**
     * The query is trimmed and blank becomes null, so "abc " and "abc" count as equal and cause no
     * work; any real change drops history and rebuilds.
     */
    public final synchronized void setSearchQuery(String query) { String clean = isBlank(query) ? null : query.trim(); if (clean == null ? searchQuery == null : clean.equals(searchQuery)) return; searchQuery = clean; history = null; historyLiveData.setValue(null); needsRefresh = true; buildSections(); }

    /**
     * Returns false for a blank slug. Otherwise it works on a copy of history, finds the entry
     * whose movie slug matches and removes it so it can be reinserted at index 0. The episode is
     * reused when its id text equals episodeNumber or its name equals episodeName. Unparsable
     * numbers such as "3a" are ignored, while " 3 " becomes 3. Negative position or duration is
     * stored as 0. A missing episode slug falls back to episodeName or "Full". The entry keeps
     * only this episode, and updatedAt uses the current time when updatedAtMillis is not positive.
     * The list is cut to 300 entries before enrichment, publishing and rebuilding.
     */
    public final synchronized boolean recordWatch(String movieId, String title, String slug, String posterUrl, String episodeNumber, String episodeSlug, String episodeName, Integer season, double position, double duration, long updatedAtMillis) { if (isBlank(slug)) return false; List<History> updated = history == null ? new ArrayList<>() : new ArrayList<>(history); History entry = null; for (History item : updated) { Movie movie = item != null ? item.getMovie() : null; if (movie != null && slug.equals(movie.getSlug())) { entry = item; break; } } boolean isNew = entry == null; if (isNew) { entry = new History(0); Movie created = new Movie(0); entry.setMovie(created); } else { updated.remove(entry); } Movie movie = entry.getMovie(); if (movie == null) { movie = new Movie(0); entry.setMovie(movie); } if (!isBlank(movieId)) movie.setId(movieId); if (!isBlank(title)) movie.setName(title); if (isBlank(movie.getName())) movie.setName(slug); movie.setSlug(slug); if (!isBlank(posterUrl)) { movie.setPoster(posterUrl); movie.setBanner(posterUrl); movie.setThumbnail(posterUrl); } Episode episode = null; List<Episode> list = entry.getEpisodes(); if (list != null) for (Episode item : list) { if (item != null && (isSameValue(item.getId() != null ? String.valueOf(item.getId()) : null, episodeNumber) || isSameValue(item.getName(), episodeName))) { episode = item; break; } } if (episode == null) episode = new Episode(0); Integer episodeNumberValue = null; if (!isBlank(episodeNumber)) try { episodeNumberValue = Integer.valueOf(episodeNumber.trim()); } catch (NumberFormatException ignored) {} if (episodeNumberValue != null) episode.setId(episodeNumberValue); if (!isBlank(episodeName)) episode.setName(episodeName); if (!isBlank(episodeSlug)) episode.setSlug(episodeSlug); if (isBlank(episode.getSlug())) episode.setSlug(isBlank(episodeName) ? "Full" : episodeName); if (season != null) episode.setSeasonNumber(season); Integer movieIdValue = null; if (!isBlank(movieId)) try { movieIdValue = Integer.valueOf(movieId.trim()); } catch (NumberFormatException ignored) {} if (movieIdValue != null) episode.setMovieId(movieIdValue); double watchValue = Math.max(0, position); double durationValue = Math.max(0, duration); episode.setCurrentTime(String.valueOf(watchValue)); episode.setDuration(String.valueOf(durationValue)); entry.setEpisodes(Collections.singletonList(episode)); entry.setUpdatedAt(String.valueOf(updatedAtMillis > 0 ? updatedAtMillis : System.currentTimeMillis())); movie.setContinuePosition((float) watchValue); movie.setContinueDuration((float) durationValue); movie.setContinueEpisode(episode.getSlug()); if (isNew || movie.getEpisodes() == null || movie.getEpisodes().isEmpty()) movie.setEpisodes(Collections.singletonList(episode)); updated.add(0, entry); if (updated.size() > 300) updated = new ArrayList<>(updated.subList(0, 300)); history = updated; enrichHistory(); historyLiveData.setValue(history); buildSections(); return true; }

    /**
     * Two blank values never match, so null episode names or ids cannot pair unrelated episodes.
     */
    public static boolean isSameValue(String a, String b) { return !isBlank(a) && !isBlank(b) && a.equals(b); }

    /**
     * Example: "Thanh Xuân Nổi Bật!" loses its accents through NFD decomposition and mark removal,
     * is lowercased, has the "!" turned into a space, and is trimmed to "thanh xuan noi bat"; null
     * yields "".
     */
    public static String normalizeText(String value) {
        if (value == null) return "";
        // The D with stroke is not split off by NFD decomposition, so it is mapped to plain D by
        // hand first.
        String normalized = value.replace('Đ', 'D').replace('đ', 'd');
        return Normalizer.normalize(normalized, Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "")
                .toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", " ")
                .trim();
    }

}
