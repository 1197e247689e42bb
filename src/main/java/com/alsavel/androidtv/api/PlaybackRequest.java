/*
 * Mutable holder grouping stream URL, client identity, token, headers and subtitles with an
 * episode request policy.
 */
package com.alsavel.androidtv.api;

import com.alsavel.androidtv.model.Episode;

import java.util.List;

public final class PlaybackRequest {

    public String userAgent;

    public String deviceId;

    public String url;

    public List headers;

    public String token;

    public List subtitles;

    public Episode.RequestPolicy requestPolicy;
}
