/*
 * Static helpers that turn text into dash-separated lowercase slugs, build a versioned episode key
 * from a movie slug, season and episode or movie title, and decide from position, duration and
 * status whether playback is resumable or nearly finished.
 */
package com.alsavel.androidtv.util;

import com.alsavel.androidtv.model.PlayerData;

import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Pattern;

public abstract class SlugUtils {

    /**
     * Replaces each run of characters other than a to z and 0 to 9 with one dash.
     */
    public static final Pattern NON_SLUG_CHARS = Pattern.compile("[^a-z0-9]+");
    public static final Pattern EDGE_DASHES = Pattern.compile("^-+|-+$");

    public static boolean isFinite(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    /**
     * Đời Sống 2! becomes doi-song-2: NFD plus mark removal strips the accents, đ is not
     * decomposed by NFD so it is replaced after lower-casing, and edge dashes are removed; null
     * gives an empty string.
     */
    public static String slugify(String value) {
        if (value == null) return "";
        String normalized = Normalizer.normalize(value, Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "")
                .toLowerCase(Locale.ROOT)
                .replace('đ', 'd')
                .trim();
        normalized = NON_SLUG_CHARS.matcher(normalized).replaceAll("-");
        return EDGE_DASHES.matcher(normalized).replaceAll("");
    }

    // Returns null when there is no data or either slug comes out empty.
    public static String buildEpisodeKey(PlayerData episode) {
        if (episode == null) return null;
        String rawSlug = episode.getMovieSlug();
        Integer rawSeason = episode.getSeasonNumber();
        // Episode name is preferred, and the movie title is used only when the name is null or
        // blank.
        String[] titleCandidates = {episode.getEpisodeName(), episode.getMovieTitle()};
        String slug = slugify(rawSlug);
        String firstTitle = "";
        for (String candidate : titleCandidates) {
            if (candidate != null && !candidate.trim().isEmpty()) {
                firstTitle = candidate;
                break;
            }
        }
        String episodeSlug = slugify(firstTitle);
        if (slug == null || slug.trim().isEmpty() || episodeSlug == null || episodeSlug.trim().isEmpty()) {
            return null;
        }
        // A missing or non-positive season counts as season 1, so slug Breaking Bad with episode
        // name Tập 1 gives v1|slug|breaking-bad|s1|e|tap-1.
        int seasonNumber = rawSeason != null && rawSeason > 0 ? rawSeason : 1;
        return "v1|slug|" + slug + "|s" + seasonNumber + "|e|" + episodeSlug;
    }

    public static boolean isResumable(double position, double duration, String status, boolean isCompleted) {
        if (isCompleted || !"in_progress".equals(status)) return false;
        // Positions of 3 or less, NaN or infinite are not worth resuming.
        if (!isFinite(position) || position <= 3) return false;
        // An unknown duration cannot show the item is finished, so any valid position past 3
        // counts as resumable.
        if (!isFinite(duration) || duration <= 0) return true;
        return !isNearlyFinished(position, duration);
    }

    public static boolean isNearlyFinished(double position, double duration) {
        if (!isFinite(position) || !isFinite(duration) || duration <= 0) return false;
        // Negative positions are clamped to 0; position 590 of 600 is about 98.3 percent, and 50
        // of 55 is under 95 percent but leaves 5 remaining, so both count as nearly finished.
        double progressPercent = (Math.max(0.0, position) / duration) * 100.0;
        return progressPercent >= 95.0 || duration - Math.max(0.0, position) < 10.0;
    }
}
