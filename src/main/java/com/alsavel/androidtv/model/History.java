package com.alsavel.androidtv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Only episodesData has a SerializedName key. The episodes list and the episodesData string are kept
 * separately, and nothing here converts between them.
 */
public class History {
    private int id;
    private Movie movie;
    private String createdAt;
    private String updatedAt;
    private List<Episode> episodes;

    @SerializedName("episodesData")
    private String episodesData;

    public History() {}

    public History(int unused) {}

    public final List<Episode> getEpisodes() {
        return episodes;
    }

    public final Movie getMovie() {
        return movie;
    }

    public final void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }

    public final void setMovie(Movie movie) {
        this.movie = movie;
    }

    public final void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
