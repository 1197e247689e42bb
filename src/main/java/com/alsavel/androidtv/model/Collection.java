package com.alsavel.androidtv.model;

import U3.b_2;

import java.io.Serializable;
import java.util.List;

/**
 * id, order and style are boxed and may be null. Check them before unboxing or comparing with ==.
 */
public class Collection implements Serializable {
    @b_2("id")
    private Integer id;

    @b_2("name")
    private String name;

    @b_2("slug")
    private String slug;

    @b_2("order")
    private Integer order;

    @b_2("style")
    private Integer style;

    @b_2("movies")
    private List<Movie> movies;

    @b_2("filter")
    private String filter;

    @b_2("color")
    private String color;

    public Collection() {}

    public Collection(int i) {}

    public final Integer getId() {
        return id;
    }

    /**
     * May be null; this getter does not default to an empty list.
     */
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
