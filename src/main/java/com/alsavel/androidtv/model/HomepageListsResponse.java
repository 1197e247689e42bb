/*
 * Gson-mapped home page movie list response that accepts three JSON shapes and turns them into one
 * Result of collections. A caller checks isSuccess on the status, then calls resolveResult. A
 * nested result object is returned unchanged. Otherwise the flat items list, or data.items when
 * that is null or empty, is wrapped as a single collection, and the page count is copied from
 * pagination. The adapted Result is stored back into the result field, so later calls return that
 * same instance.
 */
package com.alsavel.androidtv.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Response danh sách phim cho trang Home.
 * Cấu trúc: { result: { collections: [...] } }, { items: [...] } hoặc { data: { items: [...] } }
 */
public class HomepageListsResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("msg")
    private String message;

    @SerializedName("items")
    private List<Movie> items;

    @SerializedName("pagination")
    private Pagination pagination;

    @SerializedName("data")
    private Data data;

    @SerializedName("result")
    private Result result;

    /**
     * Case is ignored, so "SUCCESS" and "True" both pass; a null or any other status gives false.
     */
    public boolean isSuccess() {
        return "success".equalsIgnoreCase(status) || "true".equalsIgnoreCase(status);
    }

    public Result resolveResult() {
        if (result != null) {
            return result;
        }

        List<Movie> resolvedItems = items;
        // An items list that is present but empty falls back to data.items; if data is null, the
        // empty list is kept and becomes a collection with no movies.
        if ((resolvedItems == null || resolvedItems.isEmpty()) && data != null) {
            resolvedItems = data.items;
        }
        // Null only when neither items nor data.items was sent, or when items is empty and
        // data.items is null.
        if (resolvedItems == null) {
            return null;
        }

        Collection latestCollection = new Collection();
        latestCollection.setId(1);
        latestCollection.setName("Mới cập nhật");
        latestCollection.setSlug("latest");
        latestCollection.setMovies(resolvedItems);

        Result adaptedResult = new Result();
        adaptedResult.setCollections(new ArrayList<>(Collections.singletonList(latestCollection)));
        // Without pagination, totalPages stays null on the adapted Result.
        if (pagination != null) {
            adaptedResult.setTotalPages(pagination.getTotalPages());
        }

        result = adaptedResult;
        return result;
    }

    public static class Result {
        @SerializedName("collections")
        private List<Collection> collections;

        @SerializedName("totalPages")
        private Integer totalPages;

        public List<Collection> getCollections() {
            return collections;
        }

        public void setCollections(ArrayList<Collection> collections) {
            this.collections = collections;
        }

        public Integer getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(Integer totalPages) {
            this.totalPages = totalPages;
        }
    }

    public static class Pagination {
        /**
         * Any of the three keys fills totalPages, so payloads that use totalPage or lastPage give
         * the same value.
         */
        @SerializedName(value = "totalPages", alternate = {"totalPage", "lastPage"})
        private Integer totalPages;

        public Integer getTotalPages() {
            return totalPages;
        }
    }

    public static class Data {
        @SerializedName("items")
        private List<Movie> items;
    }
}
