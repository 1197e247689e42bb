package com.alsavel.androidtv.api;

/**
 * The body of the watchlist call (ApiCallback kind 15). Only its being a JSON object counts:
 * nothing reads a field of it.
 */
public final class ApiStatusResponse {
}
