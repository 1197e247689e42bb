/*
 * buildMeta turns a Movie into three display strings, trimming each one and using null for
 * anything missing or blank, so callers can hide empty slots.
 */
package com.alsavel.androidtv.api;

import com.alsavel.androidtv.model.Movie;

import kotlin.Triple;

/**
 * The short facts shown next to a movie's title.
 */
public final class MovieInfo {
    private MovieInfo() {
    }

    /**
     * first: the year; second: the status (the movie's status, else its current-episode text such
     * as "Hoàn tất (10/10)"); third: the running time. Each is null when the movie has none.
     */
    public static Triple<String, String, String> buildMeta(Movie movie) {
        // A null or non-positive publish year, such as 0, gives null instead of "0".
        String year = movie.getPublishYear() != null && movie.getPublishYear() > 0
                ? String.valueOf(movie.getPublishYear()) : null;
        String status = blankToNull(movie.getStatus());
        // The episode text is used only when the status is null or blank.
        if (status == null) status = blankToNull(movie.getEpisodeCurrent());
        return new Triple<>(year, status, blankToNull(movie.getEpisodeTime()));
    }

    private static String blankToNull(String value) {
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }
}
