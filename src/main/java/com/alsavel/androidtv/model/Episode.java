/*
 * Gson model of one playable episode with nested Voiceover, RequestPolicy, Subtitle and
 * EpisodeConfig types, where many fields accept several JSON key spellings. A RequestPolicy
 * attached to the episode or to a voiceover can override the URL: getPlaybackLink and
 * getPlaybackUrl return its directUrl when non-blank and the plain link otherwise. The config
 * field holds JSON text that getEpisodeConfig decodes into EpisodeConfig on each call, giving
 * intro and outro markers and extra subtitles.
 */
package com.alsavel.androidtv.model;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Episode {
    @SerializedName("id")
    private Integer id;

    @SerializedName("slug")
    private String slug;

    @SerializedName(value = "movieId", alternate = {"movie_id", "id_movie"})
    private Integer movieId;

    @SerializedName("name")
    private String name;

    @SerializedName("air_date")
    private String airDate;

    @SerializedName(value = "season_number", alternate = "seasonNumber")
    private Integer seasonNumber;

    /**
     * duration and currentTime are strings here, unlike the numeric fields of
     * ContinueWatchingResponse; this class does no parsing of them.
     */
    @SerializedName("duration")
    private String duration;

    @SerializedName("currentTime")
    private String currentTime;

    @SerializedName("poster")
    private String poster;

    /**
     * Any of these eight keys fills link; when one object carries several, the one read last wins,
     * so key order in the JSON decides.
     */
    @SerializedName(value = "link", alternate = {"url", "stream_url", "video_url", "linkM3u8", "link_m3u8", "linkEmbed", "link_embed"})
    private String link;

    @SerializedName("encrypted_url")
    private String encryptedUrl;

    /**
     * config is itself JSON text, not a nested object; getEpisodeConfig decodes it.
     */
    @SerializedName("config")
    private String config;

    @SerializedName("createdAt")
    private String createdAt;

    @SerializedName("type")
    private String type;

    @SerializedName(value = "server", alternate = "server_name")
    private String server;

    @SerializedName(value = "subtitles", alternate = "subs")
    private List<Subtitle> subtitles;

    @SerializedName(value = "voiceovers", alternate = {"voiceover", "voice_over"})
    private List<Voiceover> voiceovers;

    @SerializedName(value = "requestPolicy", alternate = "request_policy")
    private RequestPolicy requestPolicy;

    /**
     * The embed and m3u8 links come in as "link" (they are its alternate keys), so these two are
     * set only in code, by MovieApiService.mergeEpisodes; Gson skips them.
     */
    private transient String linkEmbed;

    private transient String linkM3u8;

    @SerializedName(value = "sourceId", alternate = "source_id")
    private String sourceId;

    public Episode() {}

    public Episode(int unused) {}

    public final String getConfig() {
        return config;
    }

    public final String getCurrentTime() {
        return currentTime;
    }

    public final String getDuration() {
        return duration;
    }

    public final String getEncryptedUrl() {
        return encryptedUrl;
    }

    public final Integer getId() {
        return id;
    }

    public final String getLink() {
        return link;
    }

    public final String getName() {
        return name;
    }

    /**
     * A null or empty config gives null without parsing, and malformed JSON or any other exception
     * from Gson also gives null, so a bad config never reaches the caller as an error. A new Gson
     * is built and the string re-parsed on every call, so callers that need several markers should
     * keep the returned object.
     */
    public final EpisodeConfig getEpisodeConfig() {
        if (config == null || config.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(config, EpisodeConfig.class);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * The trim applies only to the blank check: a directUrl of "  " falls back to link, while a
     * non-blank directUrl is returned untrimmed; link may itself be null.
     */
    public final String getPlaybackLink() {
        if (requestPolicy != null && requestPolicy.directUrl != null && !requestPolicy.directUrl.trim().isEmpty()) {
            return requestPolicy.directUrl;
        }
        return link;
    }

    public final String getPoster() {
        return poster;
    }

    public final RequestPolicy getRequestPolicy() {
        return requestPolicy;
    }

    public final Integer getSeasonNumber() {
        return seasonNumber;
    }

    public final String getServer() {
        return server;
    }

    public final String getSlug() {
        return slug;
    }

    public final List<Subtitle> getSubtitles() {
        return subtitles;
    }

    public final String getType() {
        return type;
    }

    public final List<Voiceover> getVoiceovers() {
        return voiceovers;
    }

    public final String getLinkEmbed() {
        return linkEmbed;
    }

    public final String getLinkM3u8() {
        return linkM3u8;
    }

    public final String getSourceId() {
        return sourceId;
    }

    public final void setLinkEmbed(String linkEmbed) {
        this.linkEmbed = linkEmbed;
    }

    public final void setLinkM3u8(String linkM3u8) {
        this.linkM3u8 = linkM3u8;
    }

    public final void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public final void setConfig(String config) {
        this.config = config;
    }

    public final void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public final void setDuration(String duration) {
        this.duration = duration;
    }

    public final void setEncryptedUrl(String encryptedUrl) {
        this.encryptedUrl = encryptedUrl;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public final void setMovieId(Integer movieId) {
        this.movieId = movieId;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setRequestPolicy(RequestPolicy requestPolicy) {
        this.requestPolicy = requestPolicy;
    }

    public final void setSeasonNumber(Integer seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public final void setServer(String server) {
        this.server = server;
    }

    public final void setSlug(String slug) {
        this.slug = slug;
    }

    public final void setSubtitles(ArrayList<Subtitle> subtitles) {
        this.subtitles = subtitles;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setVoiceovers(ArrayList<Voiceover> voiceovers) {
        this.voiceovers = voiceovers;
    }

    public static class Voiceover {
        @SerializedName("id")
        private String id;

        @SerializedName(value = "name", alternate = {"label", "title"})
        private String name;

        @SerializedName(value = "lang", alternate = "language")
        private String language;

        @SerializedName(value = "url", alternate = {"link", "audio_url"})
        private String url;

        @SerializedName(value = "type", alternate = "format")
        private String type;

        @SerializedName("volume")
        private Float volume;

        /**
         * An absent offset reads as 0 because the field is a primitive int.
         */
        @SerializedName(value = "offsetMs", alternate = "offset_ms")
        private int offsetMs;

        @SerializedName(value = "requestPolicy", alternate = "request_policy")
        private RequestPolicy requestPolicy;

        public final String getName() {
            return name;
        }

        public final int getOffsetMs() {
            return offsetMs;
        }

        /**
         * Same choice as Episode.getPlaybackLink: a non-blank directUrl wins, else url, so a
         * policy with directUrl "" keeps url.
         */
        public final String getPlaybackUrl() {
            if (requestPolicy != null && requestPolicy.directUrl != null && !requestPolicy.directUrl.trim().isEmpty()) {
                return requestPolicy.directUrl;
            }
            return url;
        }

        public final RequestPolicy getRequestPolicy() {
            return requestPolicy;
        }

        public final String getUrl() {
            return url;
        }

        /**
         * volume is a boxed Float so an absent key stays null here, and it then defaults to 1.0f.
         */
        public final float getVolume() {
            return volume != null ? volume : 1.0f;
        }
    }

    /**
     * RequestPolicy is shared by episodes and voiceovers; both outer getters read its directUrl
     * field directly.
     */
    public static class RequestPolicy {
        @SerializedName("id")
        private String id;

        @SerializedName("name")
        private String name;

        @SerializedName(value = "directUrl", alternate = "direct_url")
        private String directUrl;

        @SerializedName("headers")
        private Map<String, String> headers;

        public final String getDirectUrl() {
            return directUrl;
        }

        /**
         * Never returns null: an absent headers object becomes an empty map, which cannot be
         * modified, so callers may iterate but must copy before adding entries.
         */
        public final Map<String, String> getHeaders() {
            return headers != null ? headers : Collections.emptyMap();
        }
    }

    /**
     * Subtitle language may come from language, lang or code, and the label from label, name or
     * title.
     */
    public static class Subtitle {
        @SerializedName(value = "language", alternate = {"lang", "code"})
        private String language;

        @SerializedName(value = "label", alternate = {"name", "title"})
        private String label;

        @SerializedName(value = "url", alternate = {"link", "vtt_url"})
        private String url;

        @SerializedName(value = "type", alternate = "format")
        private String type;

        @SerializedName("priority")
        private Integer priority;

        public final String getLabel() {
            return label;
        }

        public final String getLanguage() {
            return language;
        }

        public final String getType() {
            return type;
        }

        public final String getUrl() {
            return url;
        }
    }

    /**
     * Its long markers default to 0 when the key is absent, and the two checks below rely on that.
     */
    public static class EpisodeConfig {
        @SerializedName("subtitles")
        private List<Subtitle> subtitles;

        @SerializedName("thumbs")
        private String thumbs;

        @SerializedName("introStart")
        private long introStart;

        @SerializedName("introEnd")
        private long introEnd;

        @SerializedName("outroStart")
        private long outroStart;

        @SerializedName("outroEnd")
        private long outroEnd;

        public final long getIntroEnd() {
            return introEnd;
        }

        public final long getIntroStart() {
            return introStart;
        }

        public final long getOutroEnd() {
            return outroEnd;
        }

        public final long getOutroStart() {
            return outroStart;
        }

        /**
         * These subtitles come from the config JSON and are separate from the episode's own
         * subtitles list.
         */
        public final List<Subtitle> getSubtitles() {
            return subtitles;
        }

        public final String getThumbs() {
            return thumbs;
        }

        /**
         * Needs a non-empty forward range: introStart 0 with introEnd 90 gives true, both 0 gives
         * false, and introEnd 30 with introStart 60 gives false.
         */
        public final boolean hasIntro() {
            return introEnd > introStart && introEnd > 0;
        }

        /**
         * outroStart must be positive, and outroEnd must be 0 or lie after outroStart: outroStart
         * 1300 with outroEnd 0 gives true, with outroEnd 1200 gives false, and outroStart 0 always
         * gives false.
         */
        public final boolean hasOutro() {
            return outroStart > 0 && (outroEnd == 0 || outroEnd > outroStart);
        }
    }
}
