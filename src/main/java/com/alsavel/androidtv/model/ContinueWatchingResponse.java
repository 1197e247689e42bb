/*
 * Gson model of a playback position: an episode id, current time and duration as doubles, and a
 * name, plus a flag that callers raise with setAuthoritative.
 */
package com.alsavel.androidtv.model;

import com.google.gson.annotations.SerializedName;

public class ContinueWatchingResponse {
    @SerializedName("episodeId")
    private int episodeId;

    /**
     * currentTime and duration default to 0.0 when absent from the JSON.
     */
    @SerializedName("currentTime")
    private double currentTime;

    @SerializedName("duration")
    private double duration;

    /**
     * Has no SerializedName key, unlike the other fields.
     */
    private boolean authoritative;

    @SerializedName("name")
    private String name;

    public ContinueWatchingResponse() {}

    public ContinueWatchingResponse(int unused) {}

    public final double getCurrentTime() {
        return currentTime;
    }

    public final boolean isAuthoritative() {
        return authoritative;
    }

    /**
     * The flag can only be raised: this class has no way to set it back to false.
     */
    public final void setAuthoritative() {
        this.authoritative = true;
    }

    public final void setCurrentTime(double currentTime) {
        this.currentTime = currentTime;
    }

    public final void setDuration(double duration) {
        this.duration = duration;
    }

    public final void setEpisodeId(int episodeId) {
        this.episodeId = episodeId;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
