/*
 * Plain holder for one page of movies with its page number and total page count, built in code
 * rather than by Gson.
 */
package com.alsavel.androidtv.model;

import java.util.List;

/**
 * Response phân trang
 * Chứa movies + metadata phân trang
 */
public final class MoviePaginationResponse {
    private List<Movie> movies;
    private int page;
    private int totalPage;

    /**
     * Arguments come page first and list last; the list is stored as the same reference.
     */
    public MoviePaginationResponse(int page, int totalPage, List<Movie> movies) {
        this.movies = movies;
        this.page = page;
        this.totalPage = totalPage;
    }

    public List<Movie> getMovies() {
        return movies;
    }

    public int getPage() {
        return page;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
