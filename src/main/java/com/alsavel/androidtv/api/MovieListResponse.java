/*
 * Data holder pairing a raw movie list with one Movie.
 */
package com.alsavel.androidtv.api;

import com.alsavel.androidtv.model.Movie;

import java.util.ArrayList;

public final class MovieListResponse {

    public ArrayList movies;

    public Movie movie;
}
