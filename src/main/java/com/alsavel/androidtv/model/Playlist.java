/*
 * Data holder for a named playlist with an owner id, timestamps, movie ids kept as a single string
 * and a movie list; it declares no constructor or accessors.
 */
package com.alsavel.androidtv.model;

import java.util.List;

public final class Playlist {

    private int id;
    private int userId;
    private String name;
    private String movieIds;
    private String createdAt;
    private String updatedAt;
    private List<Movie> movies;

}
