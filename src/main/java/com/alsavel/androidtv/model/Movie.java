/*
 * Movie model shared by Gson parsing, Android parcelling and the UI. Many JSON fields accept
 * several alternate keys, so payloads of different shapes fill the same field. The display getters
 * choose the first usable value from a fixed order of image or episode fields through
 * firstNonBlank, which treats null, blank and the text "null" as missing and returns a trimmed
 * value. Some setters write two fields at once (name with title, thumbnail with cardImageUrl,
 * poster with bgImageUrl), which changes what those fallback getters return. The parcel form
 * carries most scalar JSON fields but no lists, no status and none of the fields without a
 * SerializedName.
 */
package com.alsavel.androidtv.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alsavel.androidtv.common.MovieType;

import java.util.ArrayList;
import java.util.List;

public class Movie implements Parcelable {

    /**
     * Either id or _id fills this field.
     */
    @SerializedName(value = "id", alternate = "_id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName(value = "origin_name", alternate = "originName")
    private String originName;

    @SerializedName("slug")
    private String slug;

    @SerializedName(value = "description", alternate = "content")
    private String description;

    /**
     * Any of the five keys fills thumbnail, so payloads that name the card image differently still
     * feed the image fallbacks.
     */
    @SerializedName(value = "thumbnail", alternate = {"thumbUrl", "thumb_url", "imageUrl", "image_url"})
    private String thumbnail;

    @SerializedName(value = "poster", alternate = {"posterUrl", "poster_url"})
    private String poster;

    @SerializedName("type")
    private String type;

    @SerializedName("episode_time")
    private String episodeTime;

    @SerializedName(value = "episode_current", alternate = "episodeCurrent")
    private String episodeCurrent;

    @SerializedName(value = "episode_summary", alternate = "episodeSummary")
    private String episodeSummary;

    @SerializedName(value = "episode_total", alternate = {"episodeTotal", "total_episodes", "totalEpisodes"})
    private String episodeTotal;

    /**
     * latestEpisodes and episodes both fill this list; it is not parcelled.
     */
    @SerializedName(value = "latestEpisodes", alternate = "episodes")
    private List<Episode> episodes;

    @SerializedName("quality")
    private String quality;

    /**
     * Kept as an Integer so a missing year stays null; the parcel writes a presence byte before
     * it.
     */
    @SerializedName(value = "publish_year", alternate = "year")
    private Integer publishYear;

    @SerializedName("is_recommended")
    private Boolean isRecommended;

    @SerializedName(value = "categories", alternate = "category")
    private List<Genre> categories;

    @SerializedName("imdb_rating")
    private String imdbRating;

    @SerializedName("rating")
    private String rating;

    @SerializedName(value = "banner", alternate = {"backdropUrl", "backdrop_url"})
    private String banner;

    @SerializedName(value = "banner_background", alternate = {"bannerBackground", "background_url", "backgroundUrl"})
    private String bannerBackground;

    @SerializedName("image_name")
    private String imageName;

    @SerializedName(value = "lang", alternate = "language")
    private String language;

    @SerializedName(value = "trailer_url", alternate = "trailerUrl")
    private String trailerUrl;

    @SerializedName("updatedAt")
    private String updatedAt;

    @SerializedName(value = "actors", alternate = "casts")
    private List<Cast> actors;

    @SerializedName("directors")
    private List<Cast> directors;

    @SerializedName("medias")
    private List<Media> medias;

    @SerializedName("partNumber")
    private Integer partNumber;

    @SerializedName("status")
    private String status;

    /**
     * These fields have no SerializedName; they are set through setters and are not written to the
     * parcel, so a parcelled copy loses them.
     */
    private String bgImageUrl;
    private String videoUrl;

    private float continuePosition;
    private float continueDuration;
    private String continueEpisode;
    private String title;
    private String cardImageUrl;
    private String studio;
    private String sourceMovieSlug;

    public Movie() {
    }

    /**
     * The argument is ignored; the result is the same as new Movie().
     */
    public Movie(int unused) {
    }

    /**
     * Reads in exactly the order writeToParcel writes; each nullable Integer is preceded by a
     * byte, 0 for null, and the int is read only when that byte is nonzero.
     */
    public Movie(Parcel in) {
        id = in.readString();
        name = in.readString();
        originName = in.readString();
        slug = in.readString();
        description = in.readString();
        thumbnail = in.readString();
        poster = in.readString();
        type = in.readString();
        episodeTime = in.readString();
        episodeCurrent = in.readString();
        episodeSummary = in.readString();
        episodeTotal = in.readString();
        quality = in.readString();
        if (in.readByte() == 0) {
            publishYear = null;
        } else {
            publishYear = in.readInt();
        }
        // The byte always yields true or false, so a null isRecommended comes back as false.
        isRecommended = in.readByte() != 0;
        imdbRating = in.readString();
        rating = in.readString();
        banner = in.readString();
        bannerBackground = in.readString();
        imageName = in.readString();
        language = in.readString();
        trailerUrl = in.readString();
        if (in.readByte() == 0) {
            partNumber = null;
        } else {
            partNumber = in.readInt();
        }
        updatedAt = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(originName);
        dest.writeString(slug);
        dest.writeString(description);
        dest.writeString(thumbnail);
        dest.writeString(poster);
        dest.writeString(type);
        dest.writeString(episodeTime);
        dest.writeString(episodeCurrent);
        dest.writeString(episodeSummary);
        dest.writeString(episodeTotal);
        dest.writeString(quality);
        // Presence byte for the nullable year: 0 means no int follows, 1 means the year comes
        // next.
        dest.writeByte((byte) (publishYear == null ? 0 : 1));
        if (publishYear != null) {
            dest.writeInt(publishYear);
        }
        // Null and false both write 0.
        dest.writeByte((byte) (isRecommended != null && isRecommended ? 1 : 0));
        dest.writeString(imdbRating);
        dest.writeString(rating);
        dest.writeString(banner);
        dest.writeString(bannerBackground);
        dest.writeString(imageName);
        dest.writeString(language);
        dest.writeString(trailerUrl);
        // Same presence-byte scheme as publishYear, so reader and writer must keep it in step.
        dest.writeByte((byte) (partNumber == null ? 0 : 1));
        if (partNumber != null) {
            dest.writeInt(partNumber);
        }
        dest.writeString(updatedAt);
    }

    public static final Creator<Movie> CREATOR = new Creator<Movie>() {
        @Override
        public Movie createFromParcel(Parcel in) {
            return new Movie(in);
        }

        @Override
        public Movie[] newArray(int size) {
            return new Movie[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public Integer getPublishYear() {
        return publishYear;
    }

    public String getQuality() {
        return quality;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getOriginName() {
        return originName;
    }

    /** Ưu tiên poster, sau đó thumbnail, cardImageUrl, banner, bannerBackground. */
    public String getImageUrl() {
        // Example: poster "  " and thumbnail " a.jpg" return "a.jpg", because the blank poster is
        // skipped and the value is trimmed; null when all five are missing.
        return firstNonBlank(poster, thumbnail, cardImageUrl, banner, bannerBackground);
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPoster() {
        return poster;
    }

    public String getBanner() {
        return banner;
    }

    public String getBannerBackground() {
        return bannerBackground;
    }

    /** Ưu tiên bannerBackground, sau đó banner, bgImageUrl, thumbnail, poster. */
    public String getBackgroundImageUrl() {
        // bgImageUrl is filled only by setPoster, so a poster set through code is tried before
        // thumbnail and poster here.
        return firstNonBlank(bannerBackground, banner, bgImageUrl, thumbnail, poster);
    }

    public String getCardImageUrl() {
        // cardImageUrl is filled by setThumbnail and setCardImageUrl, so a thumbnail set in code
        // wins over banner, while a thumbnail from JSON only comes after banner and
        // bannerBackground.
        return firstNonBlank(cardImageUrl, banner, bannerBackground, thumbnail, poster);
    }

    public String getThumbnailUrl() {
        // Same fallback idea as getCardImageUrl but thumbnail first and poster last.
        return firstNonBlank(thumbnail, cardImageUrl, banner, bannerBackground, poster);
    }

    public String getDisplayTitle() {
        // Only null falls back to name, so an empty title is returned as is; title is set by
        // setName or by a JSON key named title.
        return title != null ? title : name;
    }

    public String getType() {
        return type;
    }

    /**
     * Case is ignored but spaces are not; "single" and "movie" both map to MOVIE, and any unknown
     * text returns null like a null type.
     */
    public MovieType getMovieType() {
        if (type == null) {
            return null;
        }
        if ("series".equalsIgnoreCase(type)) {
            return MovieType.SERIES;
        } else if ("tvshows".equalsIgnoreCase(type)) {
            return MovieType.TVSHOWS;
        } else if ("movie".equalsIgnoreCase(type) || "single".equalsIgnoreCase(type)) {
            return MovieType.MOVIE;
        }
        return null;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }

    public String getEpisodeInfo() {
        // episodeCurrent wins over episodeSummary; the result is trimmed, or null when both are
        // missing.
        return firstNonBlank(episodeCurrent, episodeSummary);
    }

    @Nullable
    public String getEpisodeLabel() {
        // Episode info wins; otherwise the total is used. Example: total "12" becomes "Tập 12",
        // while "Full", "10/12" or "tập 5" are returned unchanged.
        String info = nullIfBlank(getEpisodeInfo());
        if (info != null) {
            return info;
        }
        String total = nullIfBlank(episodeTotal);
        if (total == null) {
            return null;
        }
        // toLowerCase uses the default locale.
        String lower = total.toLowerCase();
        if (lower.contains("tập")
                || lower.contains("tap")
                || lower.contains("/")
                || lower.contains("full")) {
            return total;
        }
        return "Tập " + total;
    }

    @Nullable
    public String getImdbRating() {
        return imdbRating;
    }

    public String getRating() {
        // A null or blank rating becomes "13+". Example: "16" matches the digits-only pattern and
        // becomes "16+", while "T16" or " 16" with a space are returned unchanged.
        String r = (rating == null || rating.trim().isEmpty()) ? "13+" : rating;
        if (r.matches("\\d+")) {
            return r + "+";
        }
        return r;
    }

    public List<Cast> getActors() {
        return actors;
    }

    public void setActors(List<Cast> actors) {
        this.actors = actors;
    }

    public List<Cast> getDirectors() {
        return directors;
    }

    public String getEpisodeCurrent() {
        return episodeCurrent;
    }

    public List<Genre> getCategories() {
        return categories;
    }

    public String getEpisodeTime() {
        return episodeTime;
    }

    public String getEpisodeTotal() {
        return episodeTotal;
    }

    public String getImageName() {
        return imageName;
    }

    public String getLanguage() {
        return language;
    }

    public String getTrailerUrl() {
        return trailerUrl;
    }

    public List<Media> getMedias() {
        return medias;
    }

    /**
     * Logo từ image_name hoặc media có type LOGO.
     */
    @Nullable
    public String getLogoUrl() {
        // imageName wins when it has any non-space text and is returned untrimmed; otherwise the
        // first LOGO media with a non-empty url is used, skipping null entries.
        if (imageName != null && !imageName.trim().isEmpty()) {
            return imageName;
        }
        if (medias == null) {
            return null;
        }
        for (Media m : medias) {
            if (m != null && m.getType() == Media.Type.LOGO
                    && m.getUrl() != null && !m.getUrl().isEmpty()) {
                return m.getUrl();
            }
        }
        return null;
    }

    public float getContinuePosition() {
        return continuePosition;
    }

    public float getContinueDuration() {
        return continueDuration;
    }

    public String getContinueEpisode() {
        return continueEpisode;
    }

    public String getStudio() {
        return studio;
    }

    public void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPublishYear(Integer publishYear) {
        this.publishYear = publishYear;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setName(String name) {
        this.name = name;
        // Also sets title, so getDisplayTitle follows the new name.
        this.title = name;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        // Also sets cardImageUrl, which moves this value ahead of banner in getCardImageUrl.
        this.cardImageUrl = thumbnail;
    }

    public void setPoster(String poster) {
        this.poster = poster;
        // Also sets bgImageUrl, which getBackgroundImageUrl reads after banner.
        this.bgImageUrl = poster;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setBannerBackground(String bannerBackground) {
        this.bannerBackground = bannerBackground;
    }

    public void setCardImageUrl(String cardImageUrl) {
        this.cardImageUrl = cardImageUrl;
        // Also overwrites thumbnail, so after either setter the two fields hold the same value.
        this.thumbnail = cardImageUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setEpisodeCurrent(String episodeCurrent) {
        this.episodeCurrent = episodeCurrent;
    }

    public void setEpisodeSummary(String episodeSummary) {
        this.episodeSummary = episodeSummary;
    }

    public void setEpisodeTotal(String episodeTotal) {
        this.episodeTotal = episodeTotal;
    }

    public void setDirectors(ArrayList<Cast> directors) {
        this.directors = directors;
    }

    public void setCategories(List<Genre> categories) {
        this.categories = categories;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTrailerUrl(String trailerUrl) {
        this.trailerUrl = trailerUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMedias(List<Media> medias) {
        this.medias = medias;
    }

    public void setContinuePosition(float continuePosition) {
        this.continuePosition = continuePosition;
    }

    public void setContinueDuration(float continueDuration) {
        this.continueDuration = continueDuration;
    }

    public void setContinueEpisode(String continueEpisode) {
        this.continueEpisode = continueEpisode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSourceMovieSlug() {
        return sourceMovieSlug;
    }

    public void setSourceMovieSlug(String sourceMovieSlug) {
        this.sourceMovieSlug = sourceMovieSlug;
    }

    public void setStudio(String studio) {
        this.studio = studio;
    }

    public void setImdbRating(String imdbRating) {
        this.imdbRating = imdbRating;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only id, name, slug and type; images, episodes and progress are ignored,
        // so two copies with different continue positions are equal.
        if (this == o) return true;
        if (!(o instanceof Movie)) return false;
        Movie movie = (Movie) o;
        return java.util.Objects.equals(id, movie.id) &&
                java.util.Objects.equals(name, movie.name) &&
                java.util.Objects.equals(slug, movie.slug) &&
                java.util.Objects.equals(type, movie.type);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields as equals; both must change together or hash-based
        // collections break.
        return java.util.Objects.hash(id, name, slug, type);
    }

    @NonNull
    @Override
    public String toString() {
        return "Movie{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", poster='" + poster + '\'' +
                '}';
    }

    @Nullable
    public static String nullIfBlank(@Nullable String value) {
        // Example: "  Null " returns null, and " abc " returns "abc".
        if (value == null) {
            return null;
        }
        String t = value.trim();
        if (t.isEmpty() || "null".equalsIgnoreCase(t)) {
            return null;
        }
        return t;
    }

    @Nullable
    public static String firstNonBlank(@Nullable String... values) {
        // Returns the trimmed first usable value, or null when every value is missing or no values
        // are passed.
        for (String value : values) {
            String normalized = nullIfBlank(value);
            if (normalized != null) {
                return normalized;
            }
        }
        return null;
    }

}
