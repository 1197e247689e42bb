package com.alsavel.androidtv.model;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Model đại diện cho 1 section trên trang Home.
 *
 * Mỗi section có:
 *  - type: TYPE_HOT_MOVIES, TYPE_TOPICS, TYPE_COLLECTION, TYPE_HISTORY
 *  - title: tiêu đề hiển thị
 *  - data: list dữ liệu tương ứng (Movie / Topic / History)
 */
public final class HomeSection {

    /**
     * Plain int codes compared through getType(). No factory here builds TYPE_HOT_MOVIES, but a
     * section made with the no-arg constructor keeps the default 0, which equals TYPE_HOT_MOVIES.
     */
    public static final int TYPE_HOT_MOVIES = 0;   // Hot phim
    public static final int TYPE_TOPICS = 1;       // Chủ điểm
    public static final int TYPE_COLLECTION = 2;   // Bộ sưu tập
    public static final int TYPE_HISTORY = 3;      // Xem tiếp

    private int type;
    private String title;

    // Chỉ dùng cho TYPE_COLLECTION
    private Collection collection;
    /**
     * Set only by ofCollection, from the collection's movies. It stays null for topic and history
     * sections and when the collection is null.
     */
    private java.util.List<Movie> movies;

    private java.util.List<Topic> topics;
    private java.util.List<History> histories;

    public HomeSection() {
    }

    /** Section bộ sưu tập — title lấy từ collection (rỗng nếu không có). */
    public static HomeSection ofCollection(@Nullable Collection collection) {
        HomeSection section = new HomeSection();
        section.type = TYPE_COLLECTION;
        // A null collection gives an empty title rather than null, so callers can show the title
        // without a null check.
        section.title = collection != null ? collection.getName() : "";
        section.collection = collection;
        section.movies = collection != null ? collection.getMovies() : null;
        return section;
    }

    /**
     * The list is stored as given. The movies, collection and histories fields stay null.
     */
    public static HomeSection ofTopics(List<Topic> topics) {
        HomeSection section = new HomeSection();
        section.type = TYPE_TOPICS;
        section.title = "Bạn muốn xem gì?";
        section.topics = topics;
        return section;
    }

    public static HomeSection ofHistories(List<History> histories) {
        HomeSection section = new HomeSection();
        section.type = TYPE_HISTORY;
        section.title = "Xem tiếp của bạn";
        section.histories = histories;
        return section;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public Collection getCollection() {
        return collection;
    }

    @Nullable
    public java.util.List<Movie> getMovies() {
        return movies;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public List<History> getHistories() {
        return histories;
    }
}
