/*
 * Holds one watch-progress entry as uploaded to and received from the sync server: position and
 * duration in seconds, movie and episode identifiers, revision numbers, a mutation id and deletion
 * markers. The nullable wrapper types (Boolean, Integer, Long) let an absent value be told apart
 * from zero or false. isDeleted combines the two deletion markers into one answer, and
 * setServerRevision keeps revision and expectedRevision in step.
 */
package com.alsavel.androidtv.model;

import com.google.gson.annotations.SerializedName;

public class WatchProgressRecord {
    /**
     * Only clientUpdatedAt carries an explicit JSON key; the other fields are serialized under the
     * names the serializer derives from the field names.
     */
    @SerializedName("clientUpdatedAt")
    private long clientUpdatedAt;
    private Boolean deleted;
    private String deletedAt;
    private double durationSeconds;
    private String episodeId;
    private String episodeName;
    private Integer episodeNumber;
    private String episodeSlug;
    /**
     * Null here, unlike 0L, marks the value as absent.
     */
    private Long expectedRevision;
    /**
     * generation defaults to 0 and generationKnown to false; each has its own setter, so a caller
     * that sets one has to set the other itself.
     */
    private int generation;
    private boolean generationKnown;
    private String historyKey;
    private String movieName;
    private String movieSlug;
    private String mutationId;
    private String playbackSourceID;
    private String playbackSourceName;
    private double positionSeconds;
    private long revision;
    private Integer seasonNumber;
    private String serverUpdatedAt;
    private String sourceMovieSlug;
    private String state;
    private String thumbnailUrl;
    private String tmdbID;
    private Integer tmdbSeason;
    private String tmdbType;
    private boolean conflicted;

    public WatchProgressRecord() {
    }

    public final boolean isGenerationKnown() {
        return generationKnown;
    }

    /**
     * Either marker is enough. A null or false flag with deletedAt "2" counts as deleted, while a
     * null flag with a blank deletedAt such as "  " does not, and a false flag never overrides a
     * non-blank deletedAt.
     */
    public final boolean isDeleted() {
        if (java.lang.Boolean.TRUE.equals(this.deleted)) {
            return true;
        }
        String deletedAt = this.deletedAt;
        return (deletedAt == null || deletedAt.trim().isEmpty()) ? false : true;
    }

    /**
     * None of the setters checks its argument, so a negative position or a null key is stored as
     * given.
     */
    public final void setClientUpdatedAt(long clientUpdatedAt) {
        this.clientUpdatedAt = clientUpdatedAt;
    }

    public final void setDurationSeconds(double durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public final void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public final void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public final void setEpisodeSlug(String episodeSlug) {
        this.episodeSlug = episodeSlug;
    }

    public final void setExpectedRevision(Long expectedRevision) {
        this.expectedRevision = expectedRevision;
    }

    public final void setGeneration(int generation) {
        this.generation = generation;
    }

    public final void setGenerationKnown(boolean generationKnown) {
        this.generationKnown = generationKnown;
    }

    public final void setHistoryKey(String historyKey) {
        this.historyKey = historyKey;
    }

    public final void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public final void setMovieSlug(String movieSlug) {
        this.movieSlug = movieSlug;
    }

    public final void setMutationId(String mutationId) {
        this.mutationId = mutationId;
    }

    public final void setPositionSeconds(double positionSeconds) {
        this.positionSeconds = positionSeconds;
    }

    public final void setRevision(long revision) {
        this.revision = revision;
    }

    public final void setSeasonNumber(Integer seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public final void setServerUpdatedAt(String serverUpdatedAt) {
        this.serverUpdatedAt = serverUpdatedAt;
    }

    public final void setSourceMovieSlug(String sourceMovieSlug) {
        this.sourceMovieSlug = sourceMovieSlug;
    }

    public final void setState(String state) {
        this.state = state;
    }

    public final void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public final long getClientUpdatedAt() {
        return this.clientUpdatedAt;
    }

    /**
     * Returns the raw flag, which may be null; isDeleted gives the combined answer.
     */
    public final java.lang.Boolean getDeleted() {
        return this.deleted;
    }

    public final double getDurationSeconds() {
        return this.durationSeconds;
    }

    public final String getEpisodeId() {
        return this.episodeId;
    }

    public final String getEpisodeName() {
        return this.episodeName;
    }

    public final Integer getEpisodeNumber() {
        return this.episodeNumber;
    }

    public final String getEpisodeSlug() {
        return this.episodeSlug;
    }

    public final Long getExpectedRevision() {
        return this.expectedRevision;
    }

    public final int getGeneration() {
        return this.generation;
    }

    public final String getHistoryKey() {
        return this.historyKey;
    }

    public final String getMovieName() {
        return this.movieName;
    }

    public final String getMovieSlug() {
        return this.movieSlug;
    }

    public final String getMutationId() {
        return this.mutationId;
    }

    public final String getPlaybackSourceID() {
        return this.playbackSourceID;
    }

    public final String getPlaybackSourceName() {
        return this.playbackSourceName;
    }

    public final double getPositionSeconds() {
        return this.positionSeconds;
    }

    public final long getRevision() {
        return this.revision;
    }

    public final Integer getSeasonNumber() {
        return this.seasonNumber;
    }

    public final String getServerUpdatedAt() {
        return this.serverUpdatedAt;
    }

    public final String getSourceMovieSlug() {
        return this.sourceMovieSlug;
    }

    public final String getState() {
        return this.state;
    }

    public final String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public final String getTmdbID() {
        return this.tmdbID;
    }

    public final Integer getTmdbSeason() {
        return this.tmdbSeason;
    }

    public final String getTmdbType() {
        return this.tmdbType;
    }

    public final boolean isConflicted() {
        return this.conflicted;
    }

    // The argument is ignored; all fields keep their defaults.
    public WatchProgressRecord(int unused) {
    }

    // Set by the player when it saves progress: the movie's id, and when the record was first
    // made (kept across later saves of the same episode).
    private String movieId;
    private long createdAt;
    private long startedAt;

    public final void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public final long getCreatedAt() {
        return this.createdAt;
    }

    public final void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public final void setStartedAt(long startedAt) {
        this.startedAt = startedAt;
    }

    // The server revision a record holds; a record saved over it edits that revision, so the
    // upload sends it as expectedRevision.
    public final long getServerRevision() {
        // Reads the same field as getRevision.
        return this.revision;
    }

    /**
     * Sets both fields at once. After setServerRevision(7), revision and expectedRevision are both
     * 7; a later setRevision(8) moves only revision, so expectedRevision stays 7.
     */
    public final void setServerRevision(long serverRevision) {
        this.revision = serverRevision;
        this.expectedRevision = serverRevision;
    }
}
