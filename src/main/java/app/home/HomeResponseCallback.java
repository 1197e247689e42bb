/*
 * Applies the combined home response to HomeViewModel. Movies and featured topics are set and
 * posted to their LiveData, then each non-empty shelf is turned into a Collection whose title
 * comes from its key. Shelf collections replace earlier ones and mark collections as loaded. When
 * no shelf yields data and nothing was loaded yet, ensureCollections is called instead. Every
 * path, including a null response and onError, ends by clearing loading, setting active and
 * calling maybeBuildSections.
 */
package app.home;

import com.alsavel.androidtv.api.ResultCallback;
import com.alsavel.androidtv.model.AppHomeResponse;
import com.alsavel.androidtv.model.Collection;
import com.alsavel.androidtv.model.Topic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Callback for the home response.
 * Populates movies, topics and collections.
 */
public final class HomeResponseCallback implements ResultCallback {

    public final HomeViewModel viewModel;

    public HomeResponseCallback(HomeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSuccess(Object result) {
        AppHomeResponse response = (AppHomeResponse) result;
        HomeViewModel vm = viewModel;

        if (response != null) {
            // Extract movies from shaped home list
            if (response.getMovies() != null
                    && response.getMovies().isSuccess()
                    && response.getMovies().getResult() != null) {
                // A missing, failed or null movies part yields an empty list rather than null, so
                // moviesLiveData observers on this path always receive a list.
                vm.movies = response.getMovies().getResult();
            } else {
                vm.movies = new ArrayList<>();
            }
            vm.moviesLiveData.setValue(vm.movies);

            // Extract featured movies (topics)
            if (response.getTopics() != null
                    && response.getTopics().isSuccess()
                    && response.getTopics().getResult() != null
                    && response.getTopics().getResult().getItems() != null
                    && !response.getTopics().getResult().getItems().isEmpty()) {
                // Server topics are used only when at least one item exists; an empty item list
                // falls through to the ten built-in topics below.
                vm.featuredTopics = response.getTopics().getResult().getItems();
            } else {
                // Fallback topics
                ArrayList<Topic> topics = new ArrayList<>();
                topics.add(new Topic("topic:marvel", "Marvel", "marvel", "#3066EE"));
                topics.add(new Topic("topic:dc-comics", "DC Comics", "dc-comics", "#DB9740"));
                topics.add(new Topic("language:viet-nam", "Phim Quốc Gia", "viet-nam", "#A727DA"));
                topics.add(new Topic("topic:phim-chieu-rap", "Phim Chiếu Rạp", "phim-chieu-rap", "#296ED2"));
                topics.add(new Topic("topic:khoa-hoc-vien-tuong", "Khoa Học Viễn Tưởng", "khoa-hoc-vien-tuong", "#208991"));
                topics.add(new Topic("topic:co-trang", "Cổ Trang", "co-trang", "#3066EE"));
                topics.add(new Topic("category:hanh-dong", "Hành Động", "hanh-dong", "#454FAE"));
                topics.add(new Topic("category:tinh-cam", "Tình Cảm", "tinh-cam", "#C64D72"));
                topics.add(new Topic("category:kinh-di", "Kinh Dị", "kinh-di", "#6F234A"));
                topics.add(new Topic("topic:anime", "Anime", "anime", "#349361"));
                vm.featuredTopics = topics;
            }

            vm.topicsLiveData.setValue(vm.featuredTopics);

            // Parse shelves into collections first (for UI rendering)
            Map shelves = response.getShelves();
            ArrayList<Collection> loadedCollections = new ArrayList<>();
            if (shelves != null && !shelves.isEmpty()) {
                // Ids count up from 1 in the map's iteration order and advance only for shelves
                // with movies, so skipped empty shelves leave no gaps.
                int collectionId = 1;
                for (Map.Entry entry : (Set<Map.Entry>) shelves.entrySet()) {
                    String key = (String) entry.getKey();
                    List movies = (List) entry.getValue();
                    if (movies != null && !movies.isEmpty()) {
                        Collection col = new Collection(0);
                        col.setId(collectionId++);
                        // The raw key is stored as the slug; the hyphenated form built below is
                        // used only to choose the title.
                        col.setSlug(key);
                        // Convert camelCase/snake_case to slug-ish format
                        String slug;
                        if (key == null) {
                            slug = "";
                        } else {
                            // Underscores and spaces become hyphens. Each uppercase letter is
                            // lowercased, with a hyphen added before it unless it starts the
                            // string or follows a hyphen. For example, dailyHot gives daily-hot,
                            // top_series gives top-series, Latest gives latest and topTV gives
                            // top-t-v.
                            StringBuilder slugBuilder = new StringBuilder();
                            String trimmed = key.trim();
                            for (int i = 0; i < trimmed.length(); i++) {
                                char ch = trimmed.charAt(i);
                                if (ch == '_' || ch == ' ') {
                                    slugBuilder.append('-');
                                } else if (Character.isUpperCase(ch)) {
                                    if (slugBuilder.length() > 0
                                            && slugBuilder.charAt(slugBuilder.length() - 1) != '-') {
                                        slugBuilder.append('-');
                                    }
                                    slugBuilder.append(Character.toLowerCase(ch));
                                } else {
                                    slugBuilder.append(Character.toLowerCase(ch));
                                }
                            }
                            slug = slugBuilder.toString();
                        }
                        String title;
                        // Known slugs map to fixed display titles; any other non-blank key gets a
                        // title built from its words.
                        if ("latest".equals(slug)) {
                            title = "Mới cập nhật";
                        } else if ("hero".equals(slug) || "featured".equals(slug)) {
                            title = "Đề xuất";
                        } else if ("daily-hot".equals(slug)) {
                            title = "Phim hot hôm nay";
                        } else if ("top-single".equals(slug)) {
                            title = "Phim lẻ nổi bật";
                        } else if ("top-series".equals(slug)) {
                            title = "Phim bộ nổi bật";
                        } else if ("rated-single".equals(slug)) {
                            title = "Phim lẻ được đánh giá cao";
                        } else if ("rated-series".equals(slug)) {
                            title = "Phim bộ được đánh giá cao";
                        } else if ("top-china".equals(slug)) {
                            title = "Phim Trung Quốc nổi bật";
                        } else if ("top-korea".equals(slug)) {
                            title = "Phim Hàn Quốc nổi bật";
                        } else if ("youth".equals(slug)) {
                            title = "Thanh xuân nổi bật";
                        } else if (key != null && !key.trim().isEmpty()) {
                            // Each hyphen-separated word gets its first letter uppercased and the
                            // rest kept, so new-releases becomes New Releases. Empty pieces from
                            // doubled hyphens are skipped.
                            String[] words = slug.replace('-', ' ').split(" ");
                            StringBuilder sb = new StringBuilder();
                            for (String word : words) {
                                if (!word.isEmpty()) {
                                    sb.append(Character.toUpperCase(word.charAt(0)));
                                    if (word.length() > 1) {
                                        sb.append(word.substring(1));
                                    }
                                    sb.append(' ');
                                }
                            }
                            title = sb.toString().trim();
                        } else {
                            // Reached when the key is null or blank after trimming, since both
                            // give an empty slug that matches no known title.
                            title = "Danh sách phim";
                        }
                        col.setName(title);
                        col.setMovies(movies);
                        loadedCollections.add(col);
                    }
                }
            }

            // Only overwrite collections if shelves produced data.
            // If shelves were empty but collections were already loaded,
            // leave them intact.
            if (!loadedCollections.isEmpty()) {
                // Shelf collections replace rather than append to earlier ones, and enrichHistory
                // runs before posting, so observers get the list after that call. Setting
                // collectionsLoaded here stops the null-response and onError paths from calling
                // ensureCollections later.
                vm.collections = loadedCollections;
                vm.enrichHistory();
                vm.collectionsLiveData.setValue(vm.collections);
                vm.lastPageLoaded = true;
                vm.collectionsLoaded = true;
            } else if (!vm.collectionsLoaded) {
                // No shelves data and no collections loaded yet -- trigger fallback
                vm.ensureCollections();
            }

            vm.loading.setValue(false);
            // sectionsBuilt is read before maybeBuildSections, so buildSections runs again only if
            // sections were already built before this response. enrichHistory runs on every
            // non-null response, including when no shelf produced a collection.
            boolean wasRebuilt = vm.sectionsBuilt;
            vm.active = true;
            vm.enrichHistory();
            vm.maybeBuildSections();
            if (wasRebuilt) {
                vm.buildSections();
            }
        } else {
            // A null response leaves featuredTopics and collections as they were. Only movies is
            // reset, and the message goes to statusMessage.
            vm.movies = new ArrayList<>();
            // moviesLiveData is not updated on this path, so observers keep the last posted movie
            // list even though the field is now empty.
            vm.statusMessage.setValue("Invalid response");
            vm.loading.setValue(false);
            vm.active = true;
            if (!vm.collectionsLoaded) {
                vm.ensureCollections();
            }
            vm.maybeBuildSections();
        }
    }

    @Override
    public void onError(String error) {
        HomeViewModel vm = viewModel;
        // Same handling as a null response, with the error text shown in statusMessage.
        vm.movies = new ArrayList<>();
        // The error text goes to statusMessage exactly as received.
        vm.statusMessage.setValue(error);
        vm.loading.setValue(false);
        vm.active = true;
        // The collectionsLoaded check means ensureCollections is called only when no collections
        // have been loaded yet by shelves or a lists request.
        if (!vm.collectionsLoaded) {
            vm.ensureCollections();
        }
        vm.maybeBuildSections();
    }
}
