/*
 * buildInfoPair reads the movie's categories and studio and puts them, as first and second, into a
 * StateHolder.
 */
package com.alsavel.androidtv.api;

import com.alsavel.androidtv.model.Genre;
import com.alsavel.androidtv.model.Movie;

import java.util.List;

import state.StateHolder;

/**
 * Builds the info texts of the movie detail screen from a movie.
 */
public final class MovieInfoMapper {
    private MovieInfoMapper() {
    }

    /**
     * first: the names of the movie's genres joined with ", "; second: its studio text (the
     * studios and networks the catalog call found). Either is null when there is nothing to show.
     */
    public static StateHolder buildInfoPair(Movie movie) {
        StringBuilder genres = new StringBuilder();
        List<Genre> categories = movie.getCategories();
        if (categories != null) {
            for (Genre genre : categories) {
                // Null genres and blank names are skipped without leaving an empty separator:
                // [Action, null, " Drama "] gives "Action, Drama".
                if (genre == null || genre.getName() == null || genre.getName().trim().isEmpty()) continue;
                if (genres.length() > 0) genres.append(", ");
                genres.append(genre.getName().trim());
            }
        }
        String studio = movie.getStudio();
        // Unlike the genre names, a non-blank studio is passed on untrimmed.
        return new StateHolder(genres.length() > 0 ? genres.toString() : null,
                studio != null && !studio.trim().isEmpty() ? studio : null);
    }
}
