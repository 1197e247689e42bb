/*
 * Reads a home-screen payload whose hero list, shelves and topics may sit at the top level or
 * inside a nested data object, and its getters reconcile the two layouts with top-level values
 * winning when non-empty. getMovies and getTopics build a MoviesHotResponse or
 * AppHomeTopicResponse when the payload carried none, then store it in the field so later calls
 * return that same object.
 */
package com.alsavel.androidtv.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppHomeResponse {
    @SerializedName("data")
    private HomeData data;

    @SerializedName(value = "hero", alternate = {"heroes", "banners", "banner", "featured"})
    private List<Movie> hero;

    @SerializedName("shelves")
    private Map<String, List<Movie>> shelves;

    @SerializedName("movies")
    private MoviesHotResponse movies;

    @SerializedName("topics")
    private AppHomeTopicResponse topics;

    public AppHomeResponse() {}

    public AppHomeResponse(int unused) {}

    /**
     * Falls back to data.shelves only when the top-level map is null or empty; with data also null
     * it returns the top-level value as is, so callers can get null or an empty map.
     */
    public final Map<String, List<Movie>> getShelves() {
        if (shelves == null || shelves.isEmpty()) {
            return data != null ? data.shelves : shelves;
        }
        return shelves;
    }

    /**
     * Works only while movies is null: the first non-empty list among hero, data.hero and the
     * shelf fallback is wrapped and cached. For example, with no hero lists and shelves
     * {daily-hot: [], latest: [m1]}, the result holds [m1]. If every candidate is empty, movies
     * stays null and the search reruns next call; once cached, later setHero or setShelves calls
     * no longer change it.
     */
    public final MoviesHotResponse getMovies() {
        if (movies == null) {
            Map<String, List<Movie>> shelfMap = getShelves();
            List<Movie> fallbackShelf = null;
            if (shelfMap != null && !shelfMap.isEmpty()) {
                // prefer "daily-hot", then "latest", then the first non-empty shelf
                fallbackShelf = shelfMap.get("daily-hot");
                if (fallbackShelf == null || fallbackShelf.isEmpty()) {
                    fallbackShelf = shelfMap.get("latest");
                }
                if (fallbackShelf == null || fallbackShelf.isEmpty()) {
                    // The empty list keeps fallbackShelf non-null when no shelf has movies; the
                    // candidate loop then skips it as empty.
                    fallbackShelf = new ArrayList<>();
                    for (List<Movie> shelf : shelfMap.values()) {
                        if (shelf != null && !shelf.isEmpty()) {
                            fallbackShelf = shelf;
                            break;
                        }
                    }
                }
            }

            List<Movie> selectedShelf = null;
            @SuppressWarnings("unchecked")
            List<Movie>[] candidates = new List[]{
                    hero,
                    data != null ? data.hero : null,
                    fallbackShelf
            };

            for (List<Movie> candidate : candidates) {
                if (candidate != null && !candidate.isEmpty()) {
                    selectedShelf = candidate;
                    break;
                }
            }

            if (selectedShelf != null) {
                MoviesHotResponse response = new MoviesHotResponse(0);
                response.markSuccess();
                response.setResult(selectedShelf);
                movies = response;
            }
        }
        return movies;
    }

    /**
     * Wraps data.topics, even an empty list, in a Result and a response whose status makes
     * isSuccess true; a top-level topics object, when Gson set one, is returned untouched.
     */
    public final AppHomeTopicResponse getTopics() {
        if (topics == null && data != null && data.topics != null) {
            AppHomeTopicResponse.Result result = new AppHomeTopicResponse.Result(0);
            result.setItems(data.topics);

            AppHomeTopicResponse response = new AppHomeTopicResponse(0);
            response.setSuccessStatus();
            response.setResult(result);
            topics = response;
        }
        return topics;
    }

    public final void setHero(List<Movie> hero) {
        this.hero = hero;
    }

    public final void setShelves(LinkedHashMap shelves) {
        this.shelves = shelves;
    }

    public static class HomeData {
        @SerializedName(value = "hero", alternate = {"heroes", "banners", "banner", "featured"})
        private List<Movie> hero;

        @SerializedName("shelves")
        private Map<String, List<Movie>> shelves;

        @SerializedName("topics")
        private List<Topic> topics;
    }
}
