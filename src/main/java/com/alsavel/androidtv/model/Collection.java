/*
 * Serializable Gson model of a named movie group with id, slug, order, style, filter and color.
 */
package com.alsavel.androidtv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Collection implements Serializable {
    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    @SerializedName("slug")
    private String slug;

    /**
     * order and style are boxed so an absent key reads as null instead of 0.
     */
    @SerializedName("order")
    private Integer order;

    @SerializedName("style")
    private Integer style;

    /**
     * Java serialization of a Collection also writes this list, so it succeeds only when the list
     * and each Movie in it are serializable.
     */
    @SerializedName("movies")
    private List<Movie> movies;

    @SerializedName("filter")
    private String filter;

    @SerializedName("color")
    private String color;

    public Collection() {}

    public Collection(int unused) {}

    public final Integer getId() {
        return id;
    }

    public final List<Movie> getMovies() {
        return movies;
    }

    public final String getName() {
        return name;
    }

    public final String getSlug() {
        return slug;
    }

    public final Integer getStyle() {
        return style;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final void setMovies(List<Movie> movies) {
        this.movies = movies;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setSlug(String slug) {
        this.slug = slug;
    }
}
