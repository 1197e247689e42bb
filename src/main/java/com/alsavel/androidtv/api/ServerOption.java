/*
 * Plain data holder with no behaviour, filled by the API layer and read by the player. Every field
 * starts null until a caller sets it.
 */
package com.alsavel.androidtv.api;

import com.alsavel.androidtv.model.Episode;

import java.util.List;

/**
 * One other server that carries the playing episode (MovieApiService.buildServerOptions): the
 * player falls over to these in order when its stream fails. link is the server's playback link
 * (an embed page or a stream, see MovieApiService.extractStreamUrl), linkM3u8 its direct stream;
 * config is the episode's config JSON (intro/outro, thumbnails, subtitles).
 */
public final class ServerOption {
    public String server;
    public String title;
    public String link;
    public String linkM3u8;
    public Episode.RequestPolicy requestPolicy;
    public String config;
    public List<Episode.Subtitle> subtitles;
    public List<Episode.Voiceover> voiceovers;
    /**
     * Boxed, so an episode without a season can stay null rather than 0.
     */
    public Integer seasonNumber;
}
