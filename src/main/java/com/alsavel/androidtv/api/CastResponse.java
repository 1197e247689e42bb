package com.alsavel.androidtv.api;

import com.alsavel.androidtv.model.Cast;

import java.util.ArrayList;

/**
 * A plain holder with public mutable fields; the list element types are unchecked.
 */
public final class CastResponse {

    public Cast cast;

    public ArrayList episodes;

    public ArrayList movies;

    /** The related people of the actor (ApiCallback kind 10). */
    public ArrayList casts;
}
