/*
 * Mutable data holder; ResponseDispatchTask kind 9 hands an instance of it to a PlayerCallback's
 * onSuccess.
 */
package com.alsavel.androidtv.api;

import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.model.Movie;

import java.util.ArrayList;

public final class WatchProgressResponse {

    public Movie movie;
    public Episode nextEpisode;
    public String message;
    public String title;
    public Episode currentEpisode;
    public ArrayList history;
}
