/*
 * Holds what playback needs for one movie or episode: ids, slugs, title and image, the chosen
 * server and the server list, type, an optional season, the episode name and a resume position. It
 * travels as a Parcelable, so the Parcel constructor must read fields in the order writeToParcel
 * writes them. The season uses an int flag so that a null season survives the round trip.
 */
package com.alsavel.androidtv.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Model chứa thông tin cần thiết để phát phim
 */
public final class PlayerData implements Parcelable {

    /**
     * Public key string, here equal to its own name.
     */
    public static final String EXTRA_PLAYER = "EXTRA_PLAYER";

    private String movieId;
    private String movieImageUrl;
    private String movieTitle;
    private String movieSlug;
    private String episodeSlug;
    private String episodeId;
    private String serverName;
    private String type;
    /**
     * Null means no season; the parcel writes a flag before it.
     */
    private Integer seasonNumber;
    private String episodeName;
    // Danh sách server
    private List<String> serverList;

    // Vị trí xem tiếp (milliseconds)
    private long positionMs;

    public PlayerData() {
    }

    /**
     * Read order must match writeToParcel exactly, with the server list after serverName and the
     * season flag after type.
     */
    public PlayerData(Parcel in) {
        movieId = in.readString();
        movieImageUrl = in.readString();
        movieTitle = in.readString();
        movieSlug = in.readString();
        episodeSlug = in.readString();
        episodeId = in.readString();
        serverName = in.readString();
        // Pairs with writeStringList; a list written as null is read back as null.
        serverList = in.createStringArrayList();
        type = in.readString();
        // A flag of 1 means a season int follows; any other flag leaves seasonNumber null.
        if (in.readInt() == 1) {
            seasonNumber = in.readInt();
        }
        episodeName = in.readString();
        // The resume position is written last and read last; it defaults to 0 when never set.
        positionMs = in.readLong();
    }

    public static final Creator<PlayerData> CREATOR = new Creator<PlayerData>() {
        @Override
        public PlayerData createFromParcel(Parcel in) {
            return new PlayerData(in);
        }

        @Override
        public PlayerData[] newArray(int size) {
            return new PlayerData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(movieId);
        dest.writeString(movieImageUrl);
        dest.writeString(movieTitle);
        dest.writeString(movieSlug);
        dest.writeString(episodeSlug);
        dest.writeString(episodeId);
        dest.writeString(serverName);
        dest.writeStringList(serverList);
        dest.writeString(type);
        // Writes 1 and then the season, or only 0, matching the flag the constructor reads.
        if (seasonNumber != null) {
            dest.writeInt(1);
            dest.writeInt(seasonNumber);
        } else {
            dest.writeInt(0);
        }
        dest.writeString(episodeName);
        dest.writeLong(positionMs);
    }

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public String getMovieImageUrl() {
        return movieImageUrl;
    }

    public void setMovieImageUrl(String movieImageUrl) {
        this.movieImageUrl = movieImageUrl;
    }

    public String getMovieTitle() {
        return movieTitle;
    }

    public void setMovieTitle(String movieTitle) {
        this.movieTitle = movieTitle;
    }

    public String getMovieSlug() {
        return movieSlug;
    }

    public void setMovieSlug(String movieSlug) {
        this.movieSlug = movieSlug;
    }

    public String getEpisodeSlug() {
        return episodeSlug;
    }

    public void setEpisodeSlug(String episodeSlug) {
        this.episodeSlug = episodeSlug;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public List<String> getServerList() {
        return serverList;
    }

    public void setServerList(List<String> serverList) {
        this.serverList = serverList;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * True for "series" or "tvshows" in any case; null, "movie" or any other text gives false.
     */
    public boolean isSeries() {
        return "series".equalsIgnoreCase(type) || "tvshows".equalsIgnoreCase(type);
    }

    public Integer getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(Integer seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public long getPositionMs() {
        return positionMs;
    }

    public void setPositionMs(long positionMs) {
        this.positionMs = positionMs;
    }

    // Copied with the rest of the player's data when progress is saved; not parcelled.
    private String serverId;
    private String thumbUrl;
    private String quality;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
