/*
 * Plays one episode full screen on a TV. It takes playback data from the launching intent,
 * enqueues a movie request for the episode, and builds an ExoPlayer for the chosen stream with
 * side-loaded subtitles, an optional ad tag and intro/outro skip ranges. When the player reports
 * an error, the stream URL goes into failedUrls and tryNextServer walks serverCandidates from
 * serverIndex onward, rebuilding the player at the same position. A second ExoPlayer plays a
 * separate voiceover audio stream, which syncVoiceover keeps aligned with the main player after
 * plays, pauses, seeks and speed changes. View and player work runs on the main looper through
 * `handler`, and watch progress is saved on pause, on back, at the end of an episode and before
 * the next episode loads.
 */
package com.alsavel.androidtv.view.activity;

import ads.ErrorTask;
import ads.MediaSessionHelper;
import ads.PlayerFactory;

import clock.ClockConfig;

import androidx.core.content.ContextCompat;

import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.source.TrackGroupArray;

import androidx.core.content.res.ResourcesCompat;

import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import androidx.media3.datasource.DefaultHttpDataSource;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.media3.ui.SubtitleView;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.api.AuthApiService;
import com.alsavel.androidtv.api.MovieApiCallback;
import com.alsavel.androidtv.api.MovieApiService;
import com.alsavel.androidtv.api.ServerOption;
import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.model.PlayerData;
import com.alsavel.androidtv.model.WatchProgressRecord;
import com.alsavel.androidtv.sync.WatchProgressSyncWorker;
import com.alsavel.androidtv.util.AppHelper;
import com.alsavel.androidtv.util.OrdinalMapping;
import com.alsavel.androidtv.util.RecordTimestampExtractor;
import com.alsavel.androidtv.util.SlugUtils;
import com.alsavel.androidtv.util.WatchProgressStore;
import com.alsavel.androidtv.view.RoControlView;
import com.alsavel.androidtv.view.RoDualCaptionsView;
import com.alsavel.androidtv.view.RoIntroButton;
import com.alsavel.androidtv.view.RoPlayerView;
import com.alsavel.androidtv.view.fragment.TaskRunnable;

import app.player.listeners.PlayerBaseActivity;
import app.player.listeners.PlayerCallback;
import app.player.listeners.PlayerControlClickListener;
import app.player.listeners.PlayerTimerTask;
import app.player.listeners.SkipButtonUpdateTask;
import app.player.listeners.SkipClickListener;
import app.player.listeners.SubtitleCue;
import app.player.listeners.SubtitleLoadTask;
import app.player.listeners.VoiceoverErrorHandler;

import app.state.MovieLoadTask;

import ui.player.PlayerSettingsFragment;
import ui.player.EpisodeListHost;
import ui.player.SettingsPanelHost;
import ui.player.SettingsPanelFragment;
import ui.player.VoiceoverDialogFragment;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import androidx.media3.common.C;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Tracks;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.VideoSize;

import seek.SeekAdapter;
import playback.SkipRange;
import seek.VttCue;


import androidx.media3.exoplayer.ExoPlayer;

import androidx.media3.ui.CaptionStyleCompat;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.UnmodifiableListIterator;

import androidx.core.graphics.ColorUtils;
import dimen.DimenUtil;
import compare.IndexedComparator;
import tasks.VisibilityTask;
import text.LevelFormatter;
import ordinal.LevelUtil;
import androidx.media3.common.util.Util;
import settings.PlaybackSettings;
import androidx.media3.common.text.CueGroup;

/**
 * Acts as the Player.Listener of every main player built by preparePlayer, so the error, state,
 * tracks and discontinuity callbacks below drive server fallback, loading visibility, quality
 * lists and voiceover sync; the remaining listener methods are empty.
 */
public class PlayerActivity extends PlayerBaseActivity implements Player.Listener, EpisodeListHost, SettingsPanelHost {

    /**
     * Playback speed choices, from half speed up to double speed.
     */
    public static final float[] PLAYBACK_SPEEDS = new float[]{0.50f, 0.75f, 1.0f, 1.25f, 1.50f, 2.0f};

    public RoPlayerView playerView;
    public FrameLayout playerContainer;
    public TextView infoView;

    /**
     * Parallel to qualityHeights: the same index describes the same quality. onTracksChanged
     * rebuilds both, with index 0 always the automatic entry, whose height is null.
     */
    public final ArrayList<String> qualityLabels = new ArrayList<String>();
    public final ArrayList<Integer> qualityHeights = new ArrayList<Integer>();

    /**
     * Subtitle number n (1-based) in the track-selection methods refers to subtitles.get(n - 1); 0
     * means subtitles off. The position in this list is also what each side-loaded track id is
     * built from.
     */
    public final ArrayList<Episode.Subtitle> subtitles = new ArrayList<Episode.Subtitle>();
    public final ArrayList<Episode.Voiceover> voiceovers = new ArrayList<Episode.Voiceover>();
    public final ArrayList episodeList = new ArrayList();

    public final LinkedHashMap episodesBySeason = new LinkedHashMap();

    public final ArrayList seasonNumbers = new ArrayList();
    public String serverName = "";
    public int currentSeason = -1;

    /**
     * saveWatchProgress writes nothing while this equals "latest".
     */
    public String currentEpisodeId = null;

    public Episode.EpisodeConfig episodeConfig = null;
    public Episode.RequestPolicy requestPolicy = null;

    public PlayerData playerData;

    public final ArrayList<ServerOption> serverCandidates = new ArrayList<ServerOption>();
    /**
     * URLs that have raised a player error for the current episode. loadEpisode clears the list,
     * and tryNextServer skips any candidate whose URL is in it.
     */
    public final ArrayList<String> failedUrls = new ArrayList<String>();
    public String episodeTitle = null;
    /**
     * Index of the next candidate tryNextServer may try; after it picks candidate i this becomes i
     * + 1, so a later failure moves on instead of retrying the same server.
     */
    public int serverIndex = 0;
    /**
     * Any other value n refers to voiceovers.get(n - 1); getVoiceover returns null when n is out
     * of range.
     */
    public int voiceoverIndex = 0;   // 0 = OFF
    /**
     * Set when a next-episode load starts, so a second click, skip or STATE_ENDED cannot start
     * another load on top of it.
     */
    public boolean loadingNext = false;
    public boolean skipFocusTaken = false;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True once the current player has reached STATE_READY; releasePlayer clears it. onResume only
     * restarts playback and the progress ticker while it is true.
     */
    public boolean resumed = false;
    /**
     * Makes onTracksChanged apply the subtitle choice only on the first tracks report after each
     * prepare.
     */
    public boolean tracksLoaded = false;
    public AppHelper settingsStore;
    public boolean subtitlesOff = false;
    /**
     * 1-based number of the subtitle shown by the custom subtitle view, 0 when none.
     */
    public int subtitleTrackIndex = 0;
    /**
     * Load generation: selectSubtitleTrack takes a fresh number for each load and
     * clearCustomSubtitle bumps it too, so the number handed to a running loader no longer matches
     * once the subtitle is changed or cleared.
     */
    public int subtitleLoadId = 0;
    /**
     * Read by updateCustomSubtitle through a binary search, so the list must stay in the order
     * parseSubtitles sorts it into.
     */
    public final ArrayList<SubtitleCue> subtitleCues = new ArrayList<SubtitleCue>();
    /**
     * Replaced by applySubtitleStyle; updateCustomSubtitle reads its delay to shift the lookup
     * time.
     */
    public PlaybackSettings subtitleStyle = new PlaybackSettings();

    public Movie movie;
    public String streamUrl;
    /**
     * streamUrl, useHls and adTagUrl keep what preparePlayer was last given, so handleSkip can
     * rebuild the same content without the ad. preparePlayer only attaches an ad when adTagUrl is
     * non-empty.
     */
    public boolean useHls;
    public String adTagUrl;
    public MovieApiService movieApi;
    public AuthApiService authApi;
    public SeekAdapter seekAdapter;
    /**
     * Null means there is no next episode; playNextEpisode, handleSkip and the STATE_ENDED branch
     * check it before loading one.
     */
    public String nextEpisodeSlug = null;

    /**
     * The four timer tasks and skipTask are Runnables posted on `handler`; releasePlayer removes
     * progressTicker, nextEpisodeCountdown, subtitleTask and skipTask, and releaseVoiceover
     * removes voiceoverTicker.
     */
    public final PlayerTimerTask progressTicker = new PlayerTimerTask(this, 0);

    public final PlayerTimerTask voiceoverTicker = new PlayerTimerTask(this, 1);

    public final PlayerTimerTask nextEpisodeCountdown = new PlayerTimerTask(this, 2);

    public final PlayerTimerTask subtitleTask = new PlayerTimerTask(this, 3);

    public final SkipButtonUpdateTask skipTask = new SkipButtonUpdateTask(this);

    /**
     * player and trackSelector are replaced on every preparePlayer and set to null by
     * releasePlayer.
     */
    public ExoPlayer player;
    public DefaultTrackSelector trackSelector;
    /**
     * Created in onCreate and kept across player rebuilds: releasePlayer only detaches it, and
     * preparePlayer attaches it to each new player. handleSkip and onDestroy release it.
     */
    public MediaSessionHelper adsLoader;

    /**
     * Separate audio-only player for the selected voiceover; null whenever no voiceover is
     * playing.
     */
    public ExoPlayer voiceoverPlayer;

    /**
     * Parses SRT-style text into cues sorted for updateCustomSubtitle. Blocks are split on blank
     * lines; the first line with "-->" gives the times and every later non-empty line is text. For
     * example "1\n00:00:01,500 --> 00:00:03,000\n<i>Hello</i>" yields one cue from 1500 to 3000 ms
     * with text "Hello".
     */
    public static ArrayList<SubtitleCue> parseSubtitles(String data) {
        ArrayList<SubtitleCue> result = new ArrayList<SubtitleCue>();
        // CRLF and lone CR are turned into LF first, so the blank-line split and the per-line
        // split work for files from any platform.
        String text = data.replace("\r\n", "\n").replace('\r', '\n');
        // Blank lines that hold only spaces or tabs also separate blocks.
        String[] chunks = text.split("\\n\\s*\\n");
        for (String chunk : chunks) {
            String[] lines = chunk.split("\n");
            int timeLine = -1;
            for (int lineIndex = 0; lineIndex < lines.length; lineIndex++) {
                // A numeric cue index before the timing line is passed over, since only lines
                // after the first "-->" line are read as text.
                if (lines[lineIndex].contains("-->")) {
                    timeLine = lineIndex;
                    break;
                }
            }
            if (timeLine < 0) {
                continue;
            }
            String[] timeParts = lines[timeLine].split("-->");
            if (timeParts.length < 2) {
                continue;
            }
            long start = parseTimestamp(timeParts[0].trim());
            long end = parseTimestamp(timeParts[1].trim());
            // Zero-length and reversed cues are dropped. An unreadable timestamp parses as 0, so a
            // block with two bad times gives 0 <= 0 and is dropped too.
            if (end <= start) {
                continue;
            }
            StringBuilder out = new StringBuilder();
            for (int i = timeLine + 1; i < lines.length; i++) {
                // Removes brace groups that start with a backslash, such as an ASS override like
                // {\an8}, then HTML-like tags such as <i> or <font ...>.
                String line = lines[i].replaceAll("\\{\\\\[^}]*\\}", "");
                line = line.replaceAll("<[^>]+>", "");
                // Only these four entities are decoded; &nbsp; is replaced before &amp;, so
                // "&amp;nbsp;" ends up as the literal text "&nbsp;".
                line = line.replace("&nbsp;", " ").replace("&amp;", "&").replace("&quot;", "\"").replace("&#39;", "'");
                line = line.trim();
                if (!line.isEmpty()) {
                    if (out.length() > 0) {
                        out.append('\n');
                    }
                    out.append(line);
                }
            }
            // A block whose text lines are all empty after cleaning produces no cue.
            if (out.length() > 0) {
                result.add(new SubtitleCue(start, end, out.toString()));
            }
        }
        // This order is what the binary search in updateCustomSubtitle relies on.
        Collections.sort(result, new IndexedComparator(7));
        return result;
    }

    /**
     * The name shown for a voiceover in the voiceover list: trimmed, or null when it is blank (the
     * list then shows "Thuyết minh").
     */
    public static String formatVoiceoverName(String raw) {
        return trimToNull(raw);
    }

    /**
     * Collapses null, blank and the literal word "null" in any case to null. For example "  NULL "
     * gives null and " abc " gives "abc".
     */
    public static String trimToNull(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        if (trimmed.isEmpty() || "null".equalsIgnoreCase(trimmed)) {
            return null;
        }
        return trimmed;
    }

    /**
     * Adds the "Tập " prefix unless the label already starts with "tập", "tap" or "ep" in any
     * case. For example "5" becomes "Tập 5", while "Tập 5" and "EP 3" stay as they are; a blank or
     * null label gives "".
     */
    public static String formatEpisodeLabel(String raw) {
        String episode = trimToNull(raw);
        if (episode == null) {
            return "";
        }
        String lowered = episode.toLowerCase();
        if (lowered.startsWith("tập") || lowered.startsWith("tap") || lowered.startsWith("ep")) {
            return episode;
        }
        return "Tập " + episode;
    }

    /**
     * A declared HLS flag always wins; otherwise the URL is checked, case-insensitively, for
     * ".m3u8" or "hls" anywhere, so a path ending in video.M3U8 or holding a /hls/ segment counts
     * as HLS.
     */
    public static boolean isHlsSource(String url, boolean declaredHls) {
        if (declaredHls) {
            return true;
        }
        String trimmed = trimToNull(url);
        if (trimmed == null) {
            return false;
        }
        String lower = trimmed.toLowerCase(Locale.US);
        return lower.contains(".m3u8") || lower.contains("hls");
    }

    /**
     * Any label mentioning subtitles ("vietsub", "phụ đề", "phu de", "subtitle" or just "sub") is
     * shown as "Tiếng gốc"; anything else comes back trimmed. raw must not be null.
     */
    public static String normalizeServerLabel(String raw) {
        String label = raw.trim();
        String lower = label.toLowerCase();
        if (lower.contains("vietsub")) {
            return "Tiếng gốc";
        }
        if (lower.contains("phụ đề") || lower.contains("phu de")) {
            return "Tiếng gốc";
        }
        if (lower.contains("subtitle") || lower.contains("sub")) {
            return "Tiếng gốc";
        }
        return label;
    }

    /**
     * Reduces language names and ISO codes to two-letter codes; the result is never null. Unknown
     * codes lose a region part after the first dash, so "pt-BR" gives "pt" and "en-US" gives "en".
     * An empty or null value gives "vi", so an unset preference and an untagged subtitle both
     * count as Vietnamese.
     */
    public static String normalizeLanguage(String raw) {
        String value = raw == null ? "" : raw.trim().toLowerCase(Locale.US);
        // An unknown (empty) language counts as Vietnamese
        if (value.isEmpty() || "vi".equals(value) || "vie".equals(value) || "vietnamese".equals(value)
                || "tiếng việt".equals(value)) {
            return "vi";
        }
        if ("en".equals(value) || "eng".equals(value) || "english".equals(value)) {
            return "en";
        }
        if ("zh".equals(value) || "zho".equals(value) || "chi".equals(value)) {
            return "zh";
        }
        if ("ja".equals(value) || "jpn".equals(value)) {
            return "ja";
        }
        if ("ko".equals(value) || "kor".equals(value)) {
            return "ko";
        }
        int dash = value.indexOf('-');
        if (dash > 0) {
            return value.substring(0, dash);
        }
        return value;
    }

    /**
     * Parses a WebVTT thumbnail track into seek-preview cues. Each cue keeps its start time and
     * its first text line; a "#xywh=x,y,w,h" fragment is split off into the tile rectangle. For
     * example "sprite.jpg#xywh=0,90,160,90" gives text "sprite.jpg" with x 0, y 90, width 160 and
     * height 90. The end time is only used to drop invalid cues.
     */
    public static ArrayList<VttCue> parseVttCues(String data) {
        ArrayList<VttCue> result = new ArrayList<VttCue>();
        String[] lines = data.split("\\r?\\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.isEmpty() || line.startsWith("WEBVTT")) {
                continue;
            }
            // A cue identifier line is recognized by looking one line ahead: when the next line
            // holds the timing arrow, the identifier is passed over.
            if (!line.contains("-->") && i + 1 < lines.length && lines[i + 1].contains("-->")) {
                line = lines[i + 1].trim();
                i++;
            }
            if (!line.contains("-->")) {
                continue;
            }
            String[] parts = line.split("-->");
            if (parts.length < 2) {
                continue;
            }
            long start = parseTimestamp(parts[0].trim());
            long end = parseTimestamp(parts[1].trim());
            // The index moves to the text line, then past it, before the loop's own increment.
            i++;
            if (i >= lines.length) {
                break;
            }
            String text = lines[i].trim();
            i++;
            if (end <= start || text.isEmpty()) {
                continue;
            }
            String cleanText = text;
            int tileX = 0;
            int tileY = 0;
            int tileWidth = 0;
            int tileHeight = 0;
            // Text without a fragment keeps an all-zero tile, and a fragment without exactly four
            // parts keeps the full text before "#xywh=".
            int sharpIndex = text.indexOf("#xywh=");
            if (sharpIndex >= 0) {
                cleanText = text.substring(0, sharpIndex);
                String coords = text.substring(sharpIndex + 6);
                String[] bits = coords.split(",");
                if (bits.length == 4) {
                    try {
                        tileX = Integer.parseInt(bits[0]);
                        tileY = Integer.parseInt(bits[1]);
                        tileWidth = Integer.parseInt(bits[2]);
                        tileHeight = Integer.parseInt(bits[3]);
                    } catch (NumberFormatException ignored) {
                        // values parsed before the bad one are kept, the rest stay 0
                    }
                }
            }
            result.add(new VttCue(start, cleanText, tileX, tileY, tileWidth, tileHeight));
        }
        return result;
    }

    /**
     * Reads "HH:MM:SS.mmm" or "MM:SS.mmm", with a comma or a dot before the fraction; anything
     * after the first space or tab, such as VTT cue settings, is ignored. The fraction is padded
     * or cut to three digits, so ".5" gives 500 ms and ".1234" gives 123 ms. For example
     * "01:02:03,045" gives (3600 + 120 + 3) * 1000 + 45 = 3723045. Other shapes and any parse
     * error give 0.
     */
    public static long parseTimestamp(String value) {
        try {
            String clean = value.split("[ \\t]")[0];
            String[] parts = clean.split(":");
            long hours = 0;
            long minutes;
            long seconds;
            long millis;
            if (parts.length == 3) {
                hours = Integer.parseInt(parts[0]);
                minutes = Integer.parseInt(parts[1]);
                String secPart = parts[2].replace(',', '.');
                String[] secBits = secPart.split("\\.");
                seconds = Integer.parseInt(secBits[0]);
                millis = 0;
                if (secBits.length > 1) {
                    String millisText = secBits[1] + "000";
                    millis = Integer.parseInt(millisText.substring(0, 3));
                }
            } else if (parts.length == 2) {
                minutes = Integer.parseInt(parts[0]);
                String secPart = parts[1].replace(',', '.');
                String[] secBits = secPart.split("\\.");
                seconds = Integer.parseInt(secBits[0]);
                millis = 0;
                if (secBits.length > 1) {
                    String millisText = secBits[1] + "000";
                    millis = Integer.parseInt(millisText.substring(0, 3));
                }
            } else {
                return 0L;
            }
            return ((hours * 3600 + minutes * 60 + seconds) * 1000L) + millis;
        } catch (Exception ignored) {
            return 0L;
        }
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
    }

    /**
     * The failed URL is recorded before trying other servers, so tryNextServer skips it. Only when
     * no other candidate is playable does the user see the error toast.
     */
    @Override
    public final void onPlayerError(PlaybackException error) {
        Log.e("PlayerActivity", "Player error: " + error.getMessage(), error);
        setLoadingVisible(false);
        String url = trimToNull(streamUrl);
        if (url != null && !failedUrls.contains(url)) {
            failedUrls.add(url);
        }
        if (tryNextServer()) {
            return;
        }
        showError("Lỗi phát video: " + error.getMessage());
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, int reason) {
    }

    /**
     * Starts or pauses the voiceover together with the main player.
     */
    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        syncVoiceover(true);
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands commands) {
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_player;
    }

    /**
     * A new EXTRA_PLAYER replaces the current playback data and loads its episode; an intent
     * without that extra leaves playback untouched.
     */
    @Override
    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        PlayerData extra = intent.getParcelableExtra("EXTRA_PLAYER");
        if (extra != null) {
            playerData = extra;
            setLoadingVisible(true);
            if (playerData.getEpisodeId() != null) {
                loadEpisode(playerData.getEpisodeId());
            } else {
                showError("Không tìm thấy tập phim để phát");
            }
        }
    }

    /**
     * Stores the config even when there is no controller yet, because handleSkip and the
     * state handler read it. Times are converted from seconds to ms. A null config clears the seek
     * bar's skip ranges.
     */
    public final void applySkipConfig(Episode.EpisodeConfig config) {
        episodeConfig = config;

        RoControlView controller = playerView == null ? null : playerView.getController();
        if (controller == null) {
            return;
        }

        // Config times are seconds and the seek bar works in ms: an intro from 0 to 90 s becomes a
        // range from 0 to 90000.
        ArrayList<SkipRange> ranges = new ArrayList<SkipRange>();
        if (config != null) {
            long introStart = config.getIntroStart() * 1000L;
            long introEnd = config.getIntroEnd() * 1000L;
            long outroStart = config.getOutroStart() * 1000L;
            long outroEnd = config.getOutroEnd() * 1000L;
            if (config.hasIntro()) {
                ranges.add(new SkipRange(introStart, introEnd));
            }
            if (config.hasOutro()) {
                ranges.add(new SkipRange(outroStart, outroEnd));
            }
        }

        if (controller.getTimeBar() != null) {
            controller.getTimeBar().setSkipRange(ranges);
        }

        // The controller's skip button and the centered skip button share one listener that calls
        // handleSkip, and both are given the outro start in ms.
        RoIntroButton rightBtn = controller.getButtonControlSkip();
        RoIntroButton centerBtn = playerView.getSkipButton();
        SkipClickListener click = new SkipClickListener(this);

        if (rightBtn != null) {
            if (config != null) {
                rightBtn.setOutroStartMs(config.getOutroStart() * 1000L);
            }
            rightBtn.setOnClickListener(click);
        }
        if (centerBtn != null) {
            if (config != null) {
                centerBtn.setOutroStartMs(config.getOutroStart() * 1000L);
            }
            centerBtn.setOnClickListener(click);
        }
        // Removing before posting keeps at most one skipTask pending, however often the config is
        // applied.
        handler.removeCallbacks(skipTask);
        handler.post(skipTask);
    }

    /**
     * Picks the subtitle number to show: 0 when subtitles are off, otherwise the
     * preferred-language match, or the first subtitle when nothing matches but some exist. Once
     * the track selector has mapped tracks, selectSubtitleTrack applies it without saving the
     * choice; before that, only language preferences can be set.
     */
    public final void applySubtitleTrack() {
        if (player == null) {
            return;
        }
        int target = subtitlesOff ? 0 : findSubtitleIndex();
        if (!subtitlesOff && target == 0 && !subtitles.isEmpty()) {
            target = 1;
        }
        if (trackSelector != null && trackSelector.getCurrentMappedTrackInfo() != null) {
            selectSubtitleTrack(target, false);
            return;
        }
        // Fallback before tracks are mapped: text is disabled for 0, otherwise the chosen
        // subtitle's language becomes the preferred text language.
        TrackSelectionParameters.Builder builder = player.getTrackSelectionParameters().buildUpon();
        builder.clearOverridesOfType(C.TRACK_TYPE_TEXT);
        builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, target == 0);
        if (target > 0 && target <= subtitles.size()) {
            String lang = normalizeLanguage(subtitles.get(target - 1).getLanguage());
            if (lang == null) {
                builder.setPreferredTextLanguages(new String[0]);
            } else {
                builder.setPreferredTextLanguages(new String[] { lang });
            }
            // Lets tracks with no language tag be selected as well.
            builder.setSelectUndeterminedTextLanguage(true);
        }
        player.setTrackSelectionParameters(builder.build());
    }

    /**
     * Applies the saved subtitle settings to three views: the player's SubtitleView, the custom
     * subtitle TextView and the dual captions view. It does nothing without saved settings or a
     * player view.
     */
    public final void applySubtitleStyle() {
        PlaybackSettings style = settingsStore == null ? null : settingsStore.getPlayerConfig();
        if (style == null || playerView == null) {
            return;
        }
        subtitleStyle = style;
        SubtitleView subtitleView = playerView.getSubtitleView();
        if (subtitleView != null) {
            // Embedded styles and font sizes are ignored so the user's size, colors and font
            // always win.
            subtitleView.setApplyEmbeddedStyles(false);
            subtitleView.setApplyEmbeddedFontSizes(false);
            float size = style.getTextSize();
            int unit = TypedValue.COMPLEX_UNIT_SP;
            subtitleView.setFixedTextSize(unit, size);
            float bottom = 0.2f;
            // Position 0 keeps a bottom padding of 0.2 of the view height; otherwise the mapped
            // value 1, 3, 4 or 5 picks 0.1, 0.3, 0.4 or 0.5, and any other mapped value also keeps
            // 0.2.
            int pos = style.position;
            if (pos != 0) {
                int index = LevelUtil.ordinal(pos);
                int mapping = OrdinalMapping.ordinalMap[index];
                if (mapping == 1) {
                    bottom = 0.1f;
                } else if (mapping == 3) {
                    bottom = 0.3f;
                } else if (mapping == 4) {
                    bottom = 0.4f;
                } else if (mapping == 5) {
                    bottom = 0.5f;
                }
            }
            subtitleView.setBottomPaddingFraction(bottom);
            int textColor = style.textColor;
            // A text color of 0 (fully transparent) or -1 (opaque white as ARGB) falls back to the
            // app's highlight color.
            if (textColor == 0 || textColor == -1) {
                textColor = ContextCompat.getColor(this, R.color.ro_text_highlight);
            }
            Typeface serifBold = ResourcesCompat.getFont(this, R.font.serif_bold);
            // Opacity from 0 to 1 becomes an alpha from 0 to 255 on the chosen background color;
            // 0.5 gives Math.round(127.5) = 128.
            int backgroundAlpha = Math.round(style.getBackgroundOpacity() * 255f);
            int background = ColorUtils.setAlphaComponent(style.backgroundColor, backgroundAlpha);
            subtitleView.setStyle(new CaptionStyleCompat(textColor, background, Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW, Color.BLACK, serifBold));
        }
        // The custom view shows cues parsed by parseSubtitles; it gets the same color fallback,
        // size and opacity rules, plus a rounded background and padding.
        TextView custom = playerView.customSubtitleText;
        Context context = playerView.getContext();
        if (custom != null && context != null) {
            int customTextColor = style.textColor;
            if (customTextColor == 0 || customTextColor == -1) {
                customTextColor = ContextCompat.getColor(context, R.color.ro_text_highlight);
            }
            custom.setTextColor(customTextColor);
            custom.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getTextSize());
            Typeface serifBold = ResourcesCompat.getFont(context, R.font.serif_bold);
            // The font lookup can return null; the default typeface is used then.
            if (serifBold == null) {
                serifBold = Typeface.DEFAULT;
            }
            custom.setTypeface(serifBold, Typeface.NORMAL);
            custom.setLineSpacing(DimenUtil.dpToPx(context, 3), 1.0f);
            custom.setShadowLayer(DimenUtil.dpToPx(context, 4), 0f, DimenUtil.dpToPx(context, 2), -1090519040);
            GradientDrawable backgroundDrawable = new GradientDrawable();
            int backgroundAlpha = Math.round(style.getBackgroundOpacity() * 255f);
            int background = ColorUtils.setAlphaComponent(style.backgroundColor.intValue(), backgroundAlpha);
            backgroundDrawable.setColor(background);
            backgroundDrawable.setCornerRadius(DimenUtil.dpToPx(context, 8));
            custom.setBackground(backgroundDrawable);
            custom.setPadding(
                    DimenUtil.dpToPx(context, 14),
                    DimenUtil.dpToPx(context, 8),
                    DimenUtil.dpToPx(context, 14),
                    DimenUtil.dpToPx(context, 8)
            );
        }
        // Redraws the current cue at once so new settings, including the delay, show without
        // waiting for the next tick.
        updateCustomSubtitle();
        if (playerView.getDualCaptionsView() != null) {
            RoDualCaptionsView dualView = playerView.getDualCaptionsView();
            if (dualView.primaryView != null && dualView.secondaryView != null) {
                float baseSize = dualView.getResources().getDimension(R.dimen.ro_caption_text_size);
                dualView.primaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
                dualView.secondaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 0.84f);
                int pos = style.position;
                // Position 0 counts as 2 here; the bottom padding grows by one caption line step
                // per ordinal above the lowest.
                if (pos == 0) {
                    pos = 2;
                }
                int lineHeight = dualView.getResources().getDimensionPixelSize(R.dimen.ro_caption_line_step);
                int index = LevelUtil.ordinal(pos) + 1;
                int bottom = lineHeight * index;
                dualView.setPadding(0, 0, 0, bottom);
                dualView.primaryView.setTranslationY(-dualView.getResources().getDimension(R.dimen.ro_dual_caption_offset));
                dualView.secondaryView.setTranslationY(0f);
                int secondaryTextColor = style.textColor;
                if (secondaryTextColor == 0 || secondaryTextColor == -1) {
                    secondaryTextColor = ContextCompat.getColor(this, R.color.ro_text_highlight);
                }
                dualView.primaryView.setTextColor(secondaryTextColor);
                dualView.secondaryView.setTextColor(secondaryTextColor);
            }
        }
        playerView.setEnableDualSub(false);
    }

    /**
     * Bumps the load generation first, so cues from a load still running are not used, then drops
     * the cues, stops the subtitle task and hides the custom text.
     */
    public final void clearCustomSubtitle() {
        subtitleLoadId++;
        subtitleCues.clear();
        handler.removeCallbacks(subtitleTask);
        if (playerView != null) {
            playerView.setCustomSubtitleEnabled(false);
            playerView.setCustomSubtitleText(null);
        }
    }

    /**
     * Returns the 1-based number of the first subtitle whose normalized language equals the saved
     * preference, or 0 when subtitles are off, nothing is saved or nothing matches. Because an
     * empty language normalizes to "vi", an unset preference picks the first Vietnamese or
     * untagged subtitle.
     */
    public final int findSubtitleIndex() {
        if (subtitlesOff) {
            return 0;
        }
        if (settingsStore == null || subtitles.isEmpty()) {
            return 0;
        }
        PlaybackSettings style = settingsStore.getPlayerConfig();
        if (style == null) {
            return 0;
        }
        String preferred = normalizeLanguage(style.subtitleLanguage);
        if (preferred == null || preferred.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < subtitles.size(); i++) {
            Episode.Subtitle item = subtitles.get(i);
            String code = item == null ? "" : normalizeLanguage(item.getLanguage());
            if (!code.isEmpty() && code.equals(preferred)) {
                return i + 1;
            }
        }
        return 0;
    }

    @Override
    public final void onRepeatModeChanged(int mode) {
    }

    /**
     * Handles the skip button. During an ad, the content is reloaded from the current content
     * position with adTagUrl cleared, so preparePlayer builds no ad config. Otherwise it skips
     * the intro, or handles the outro.
     */
    public final void handleSkip() {
        if (player == null) {
            return;
        }
        if (player.isPlayingAd()) {
            // Skip the ad: reload the content without the ad tag from the current content position
            long position = player.getContentPosition();
            // adTagUrl must be cleared before preparePlayer, which attaches an ad tag only when
            // adTagUrl is non-empty.
            adTagUrl = null;
            if (adsLoader != null) {
                adsLoader.setPlayer(null);
                adsLoader.release();
                adsLoader = null;
            }
            // The ads loader is recreated rather than reused. The old one is released
            // and detached first, and preparePlayer attaches the new one to the rebuilt player.
            adsLoader = new MediaSessionHelper(getApplicationContext(), new PlayerFactory(), new ClockConfig(1));
            preparePlayer(streamUrl, subtitles, useHls, position);
            return;
        }
        if (episodeConfig == null) {
            return;
        }
        long position = player.getCurrentPosition();
        long introEnd = episodeConfig.getIntroEnd() * 1000L;
        long outroEnd = episodeConfig.getOutroEnd() * 1000L;
        // Before the intro end, skipping jumps to it: with an intro ending at 90 s and the
        // position at 30000 ms, the player seeks to 90000.
        if (episodeConfig.hasIntro() && position < introEnd) {
            player.seekTo(introEnd);
            return;
        }
        // Past the intro, an outro skip plays the next episode when there is one; otherwise it
        // seeks to the outro end, or to the duration when no end is set.
        if (episodeConfig.hasOutro()) {
            if (nextEpisodeSlug != null) {
                playNextEpisode();
                return;
            }
            long target = outroEnd <= 0L ? player.getDuration() : outroEnd;
            player.seekTo(target);
        }
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
    }

    /**
     * Hides the info/countdown view; it stays hidden until something shows it again.
     */
    public final void hideCountdown() {
        if (infoView != null) {
            infoView.setVisibility(View.GONE);
        }
    }

    /**
     * Each episode starts with an empty failed-URL list, so every server can be tried again. The
     * movie slug comes from playerData, or the "movieSlug" intent extra; the server name from
     * playerData, or the current serverName when that is blank.
     */
    public final void loadEpisode(String episodeId) {
        hideCountdown();
        failedUrls.clear();
        String movieSlug = playerData == null ? null : playerData.getMovieSlug();
        if (movieSlug == null && getIntent() != null) {
            movieSlug = getIntent().getStringExtra("movieSlug");
        }
        String source = playerData == null ? null : playerData.getServerName();
        if (trimToNull(source) == null) {
            source = serverName;
        }
        movieApi.client.newCall(MovieApiService.buildBestMoviesRequest(movieSlug))
                .enqueue(new MovieLoadTask(movieApi, new PlayerCallback(this, 0), episodeId, source, 14));
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleEnabled) {
    }

    @Override
    public final void onCues(List cues) {
    }

    /**
     * Progress is saved while the current player still exists, so the finished episode keeps its
     * final position before the next one is loaded.
     */
    public final void playNextEpisode() {
        if (loadingNext || nextEpisodeSlug == null) {
            return;
        }
        loadingNext = true;
        hideCountdown();
        saveWatchProgress();
        loadEpisode(nextEpisodeSlug);
    }

    @Override
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
    }

    /**
     * Rebuilds playback from scratch: the old player, its tasks and the voiceover are released
     * first, then a new player is built with header-filtered data sources, local ad insertion, the
     * saved speed, subtitle settings, skip ranges and side-loaded subtitles. pos > 0 resumes
     * there, and playback starts as soon as it is ready.
     */
    public final void preparePlayer(String url, List<Episode.Subtitle> subs, boolean hls, long pos) {
        boolean hlsSource = isHlsSource(url, hls);
        streamUrl = url;
        useHls = hlsSource;
        releasePlayer();

        // The ads loader provider and the player view as ad view provider let an AdsConfiguration
        // on the media item insert ads.
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(this);

        DataSource.Factory dataSourceFactory = buildDataSourceFactory(requestPolicy);
        mediaSourceFactory.setDataSourceFactory(dataSourceFactory);
        mediaSourceFactory.setLocalAdInsertionComponents(new PlayerCallback(this, 1), playerView);

        trackSelector = new DefaultTrackSelector(this);
        ExoPlayer.Builder builder = new ExoPlayer.Builder(this);
        builder.setTrackSelector(trackSelector);
        builder.setMediaSourceFactory(mediaSourceFactory);
        player = builder.build();
        // Registering the activity here is what lets errors, state and track changes of this
        // player reach the callbacks above.
        player.addListener(this);
        if (adsLoader != null) {
            adsLoader.setPlayer(player);
        }
        // settingsStore must already be set, as onCreate does before any episode loads.
        PlaybackSettings style = settingsStore.getPlayerConfig();
        if (style != null) {
            player.setPlaybackSpeed(style.speed);
        }
        if (playerView != null) {
            playerView.setPlayer(player);
            applySubtitleStyle();
            // Runs before any tracks are mapped, so it sets language preferences; onTracksChanged
            // applies the choice again once tracks exist.
            applySubtitleTrack();
            RoControlView controller = playerView.getController();
            if (controller != null) {
                if (seekAdapter == null) {
                    seekAdapter = new SeekAdapter();
                }
                controller.setSeekAdapter(seekAdapter);
                // The skip config is applied again because the controller now belongs to a new
                // player; with none, the seek bar's ranges are cleared.
                if (episodeConfig != null) {
                    applySkipConfig(episodeConfig);
                } else {
                    applySkipConfig(null);
                }
            }
        }

        Uri uri = Uri.parse(url);
        // The HLS MIME type is forced only for HLS sources, so stream URLs without an .m3u8
        // extension still get an HLS source; null lets the media source factory infer the type.
        String mime = hlsSource ? "application/x-mpegURL" : null;
        MediaItem.AdsConfiguration adConfig = null;
        if (adTagUrl != null && !adTagUrl.isEmpty()) {
            SharedPreferences settings = getSharedPreferences("auth", Context.MODE_PRIVATE);
            // Premium users get no ads
            if (settings == null || !settings.getBoolean("user_is_premium", false)) {
                Uri adUri = Uri.parse(adTagUrl);
                adConfig = new MediaItem.AdsConfiguration.Builder(adUri).build();
            }
        }
        ImmutableList subRequests;
        if (subs != null && !subs.isEmpty()) {
            ArrayList<MediaItem.SubtitleConfiguration> items = new ArrayList<MediaItem.SubtitleConfiguration>();
            // Subtitles without a URL get no configuration but still hold their place in the
            // numbering.
            for (Episode.Subtitle sub : subs) {
                if (sub.getUrl() == null || sub.getUrl().isEmpty()) {
                    continue;
                }
                String label = sub.getLabel() != null ? sub.getLabel() : (sub.getLanguage() != null ? sub.getLanguage() : "Sub");
                // Side-loaded subtitle ids are numbered by position in the full list, as
                // selectSubtitleTrack rebuilds the id from track - 1 over the full subtitles list.
                // Entries without a URL are skipped here but keep their number.
                String trackId = LevelFormatter.appendNumber(subs.indexOf(sub), "alsavel-subtitle-");
                String lang = normalizeLanguage(sub.getLanguage());
                Uri subtitleUri = Uri.parse(sub.getUrl());
                MediaItem.SubtitleConfiguration.Builder spec = new MediaItem.SubtitleConfiguration.Builder(subtitleUri);
                String mimeText = trimToNull(sub.getType());
                String rawUrl = trimToNull(sub.getUrl());
                StringBuilder marker = new StringBuilder();
                if (mimeText == null) {
                    mimeText = "";
                }
                marker.append(mimeText).append(" ");
                if (rawUrl == null) {
                    rawUrl = "";
                }
                marker.append(rawUrl);
                // The format is guessed from the declared type plus the URL, lowercased: a type
                // null and a URL ending in ".SRT" gives "application/x-subrip", and anything not
                // matched as SRT, SSA/ASS or TTML is read as WebVTT.
                String markerText = marker.toString().toLowerCase(Locale.US);
                String subtitleMime;
                if (markerText.contains(".srt") || markerText.contains("format=srt") || markerText.contains("subrip")) {
                    subtitleMime = "application/x-subrip";
                } else if (markerText.contains(".ass") || markerText.contains(".ssa")
                        || markerText.contains("format=ass") || markerText.contains("format=ssa")) {
                    subtitleMime = "text/x-ssa";
                } else if (markerText.contains(".ttml") || markerText.contains("format=ttml")
                        || markerText.contains("application/ttml")) {
                    subtitleMime = "application/ttml+xml";
                } else {
                    subtitleMime = "text/vtt";
                }
                spec.setMimeType(MimeTypes.normalizeMimeType(subtitleMime));
                spec.setLabel(label);
                spec.setLanguage(lang);
                spec.setId(trackId);
                // Vietnamese subtitles are flagged as default, so the selector prefers them when
                // no override applies.
                if ("vi".equals(lang)) spec.setSelectionFlags(C.SELECTION_FLAG_DEFAULT);
                items.add(spec.build());
            }
            subRequests = ImmutableList.copyOf(items);
        } else {
            subRequests = ImmutableList.of();
        }
        MediaItem mediaRequest;
        if (uri != null) {
            mediaRequest = new MediaItem.Builder().setUri(uri).setMimeType(mime).setAdsConfiguration(adConfig).setSubtitleConfigurations(subRequests).build();
        } else {
            mediaRequest = null;
        }
        player.setMediaItem(mediaRequest);
        player.prepare();
        // New episodes pass 0 and start from the beginning; server switches and ad skips pass the
        // old position.
        if (pos > 0) {
            player.seekTo(pos);
        }
        player.setPlayWhenReady(true);
        // releasePlayer released the voiceover player, so a selected voiceover is started again
        // for the new main player.
        if (getVoiceover() != null) {
            startVoiceover();
        }
        // The countdown task is removed before posting, so repeated prepares never queue it twice.
        handler.removeCallbacks(nextEpisodeCountdown);
        handler.post(nextEpisodeCountdown);
        setLoadingVisible(false);
        if (playerView != null) {
            playerView.showController();
        }
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        // Seeks and other jumps in the main player force the voiceover to realign.
        syncVoiceover(true);
    }

    /**
     * Builds the HTTP stack for a stream: 15-second connect and read timeouts, redirects allowed
     * between http and https, and only the Referer, Origin and User-Agent headers from the policy.
     * Keys are matched without case, but the trimmed key is kept as written. For example
     * {"Referer": " x ", "Cookie": "y"} sends only Referer "x". Values holding CR or LF are
     * dropped, so a value cannot start a new header line.
     */
    public final DataSource.Factory buildDataSourceFactory(Episode.RequestPolicy policy) {
        DefaultHttpDataSource.Factory config = new DefaultHttpDataSource.Factory();
        config.setAllowCrossProtocolRedirects(true);
        config.setConnectTimeoutMs(15000);
        config.setReadTimeoutMs(15000);
        config.setUserAgent("AlsaVel-Android-TV");
        if (policy != null && !policy.getHeaders().isEmpty()) {
            LinkedHashMap<String, String> allowed = new LinkedHashMap<String, String>();
            for (Map.Entry<String, String> entry : policy.getHeaders().entrySet()) {
                String key = trimToNull(entry.getKey());
                String value = trimToNull(entry.getValue());
                if (key == null || value == null) {
                    continue;
                }
                if (value.contains("\r") || value.contains("\n")) {
                    continue;
                }
                String lower = key.toLowerCase(Locale.ROOT);
                if ("referer".equals(lower) || "origin".equals(lower) || "user-agent".equals(lower)) {
                    allowed.put(key, value);
                }
            }
            if (!allowed.isEmpty()) {
                config.setDefaultRequestProperties(allowed);
            }
        }
        // DefaultDataSource wraps the HTTP factory, so non-HTTP URIs such as local files still
        // open.
        return new DefaultDataSource.Factory(this, config);
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    /**
     * Cancels every posted task, stops the voiceover, detaches the ads loader and releases the
     * main player, then clears the per-player flags so the next prepare starts fresh. The ads
     * loader itself is kept for reuse.
     */
    public final void releasePlayer() {
        handler.removeCallbacks(skipTask);
        handler.removeCallbacks(progressTicker);
        handler.removeCallbacks(nextEpisodeCountdown);
        handler.removeCallbacks(subtitleTask);
        hideCountdown();
        releaseVoiceover();
        skipFocusTaken = false;
        if (adsLoader != null) {
            adsLoader.setPlayer(null);
        }
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
        trackSelector = null;
        if (playerView != null) {
            playerView.setPlayer(null);
        }
        resumed = false;
        tracksLoaded = false;
    }

    public void onSkipButtonClick(View view) {
        handleSkip();
    }

    public void onOpenSettings(View view) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment tag check keeps a second click from stacking another settings panel.
        if (fragmentManager.findFragmentByTag("player_all_settings") == null) {
            new SettingsPanelFragment().show(fragmentManager, "player_all_settings");
        }
    }

    public void onMovieInfoClick(View view) {
        PlayerData data = playerData;
        // Either a slug or a movie id is needed; the id is turned into a string and used as the
        // slug when the slug is blank.
        if (data == null || (trimToNull(data.getMovieSlug()) == null && data.getMovieId() == null)) {
            Toast.makeText(this, "Không tìm thấy thông tin phim", Toast.LENGTH_SHORT).show();
            return;
        }
        String slug = trimToNull(playerData.getMovieSlug());
        if (slug == null) {
            slug = String.valueOf(playerData.getMovieId());
        }
        movieApi.client.newCall(MovieApiService.buildBestMoviesRequest(slug))
                .enqueue(new MovieApiCallback(movieApi, new PlayerCallback(this, 3), 1));
    }

    public void onNextEpisodeClick(View view) {
        if (nextEpisodeSlug != null) {
            playNextEpisode();
            return;
        }
        Toast.makeText(this, "Không có tập tiếp theo", Toast.LENGTH_SHORT).show();
    }

    public void onAudioTrackClick(View view) {
        if (voiceovers.isEmpty()) {
            Toast.makeText(this, "Tập này chưa có thuyết minh", Toast.LENGTH_SHORT).show();
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        VoiceoverDialogFragment dialog = new VoiceoverDialogFragment();
        dialog.show(fragmentManager, "audio_track_settings");
    }

    public void onSubtitleTrackClick(View view) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag("subtitle_track") == null) {
            new PlayerSettingsFragment().show(fragmentManager, "subtitle_track");
        }
    }

    @Override
    public final void onVolumeChanged(float volume) {
    }

    public final void releaseVoiceover() {
        handler.removeCallbacks(voiceoverTicker);
        if (voiceoverPlayer != null) {
            voiceoverPlayer.release();
            voiceoverPlayer = null;
        }
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
    }

    /**
     * Saves the current position as a watch-progress record and queues it for sync. It does
     * nothing without a player, an episode key or a signed-in user. It also does nothing while the
     * duration is still unknown (<= 0), or when currentEpisodeId is "latest".
     */
    public final void saveWatchProgress() {
        if (player == null) {
            return;
        }
        PlayerData current = playerData;
        if (current == null || SlugUtils.buildEpisodeKey(current) == null) {
            return;
        }
        long duration = player.getDuration();
        if (WatchProgressStore.currentUserId(this) == null
                || duration <= 0L
                || "latest".equals(currentEpisodeId)) {
            return;
        }
        // Negative positions count as 0; both values are in seconds as doubles.
        double seconds = Math.max(0L, player.getCurrentPosition()) / 1000.0;
        double totalSeconds = duration / 1000.0;
        // The record is built from a copy of playerData, so later changes to playerData cannot
        // alter it partway through.
        PlayerData snapshot = new PlayerData();
        snapshot.setMovieId(current.getMovieId());
        snapshot.setMovieImageUrl(current.getMovieImageUrl());
        snapshot.setMovieTitle(current.getMovieTitle());
        snapshot.setMovieSlug(current.getMovieSlug());
        snapshot.setEpisodeId(current.getEpisodeId());
        snapshot.setEpisodeSlug(current.getEpisodeSlug());
        snapshot.setEpisodeName(current.getEpisodeName());
        snapshot.setServerName(current.getServerName());
        snapshot.setServerId(current.getServerId());
        snapshot.setSeasonNumber(current.getSeasonNumber());
        snapshot.setThumbUrl(current.getThumbUrl());
        snapshot.setQuality(current.getQuality());
        WatchProgressRecord next;
        // Reading and rewriting the stored records and the queue happen under one lock on the
        // store class, so another writer taking the same lock cannot interleave with this.
        synchronized (WatchProgressStore.class) {
            String userId = WatchProgressStore.currentUserId(this);
            String key = SlugUtils.buildEpisodeKey(snapshot);
            // Positions of 3 seconds or less are not saved, so briefly opening an episode leaves
            // no progress; the position is also clamped to the duration.
            if (userId != null && key != null && SlugUtils.isFinite(seconds) && seconds > 3.0
                    && SlugUtils.isFinite(totalSeconds) && totalSeconds > 0.0) {
                double max = Math.max(0.0, Math.min(seconds, totalSeconds));
                next = new WatchProgressRecord(0);
                next.setHistoryKey(key);
                next.setMovieSlug(WatchProgressStore.trimToNull(snapshot.getMovieSlug()));
                next.setMovieName(WatchProgressStore.firstNonBlank(snapshot.getMovieTitle(), snapshot.getMovieSlug()));
                next.setEpisodeSlug(WatchProgressStore.firstNonBlank(snapshot.getEpisodeSlug(), snapshot.getEpisodeName()));
                next.setEpisodeId(WatchProgressStore.trimToNull(snapshot.getEpisodeId()));
                next.setEpisodeName(WatchProgressStore.firstNonBlank(snapshot.getEpisodeName(), snapshot.getEpisodeSlug(), snapshot.getEpisodeId()));
                next.setThumbnailUrl(WatchProgressStore.trimToNull(snapshot.getMovieImageUrl()));
                next.setMovieId(WatchProgressStore.trimToNull(snapshot.getMovieId()));
                // A missing or non-positive season number is stored as season 1.
                next.setSeasonNumber(snapshot.getSeasonNumber() != null && snapshot.getSeasonNumber().intValue() > 0
                        ? snapshot.getSeasonNumber().intValue() : 1);
                next.setPositionSeconds(max);
                next.setDurationSeconds(totalSeconds);
                // The state comes from SlugUtils.isNearlyFinished on the clamped position and the
                // duration.
                next.setState(SlugUtils.isNearlyFinished(max, totalSeconds) ? "completed" : "in_progress");
                next.setMutationId(UUID.randomUUID().toString());
                next.setClientUpdatedAt(System.currentTimeMillis());
                SharedPreferences prefs = WatchProgressStore.getPrefs(this);
                String genKey = "generation_" + WatchProgressStore.hashKey(userId);
                // The generation for this user is read from the store's preferences;
                // generationKnown records whether "watch_progress_v2" holds that key at all.
                next.setGeneration(prefs.getInt(genKey, 0));
                next.setGenerationKnown(getApplicationContext().getSharedPreferences("watch_progress_v2", Context.MODE_PRIVATE).contains(genKey));
                WatchProgressRecord previous = null;
                Iterator<WatchProgressRecord> iterator = WatchProgressStore.getRecords(this, userId).iterator();
                while (iterator.hasNext()) {
                    WatchProgressRecord item = iterator.next();
                    if (key.equals(item.getHistoryKey())) {
                        previous = item;
                        break;
                    }
                }
                // An existing record for the same key keeps its creation time, start time and
                // server revision; otherwise the creation time stays 0.
                if (previous != null && previous.getCreatedAt() > 0L) {
                    next.setCreatedAt(previous.getCreatedAt());
                    next.setStartedAt(previous.getCreatedAt());
                    next.setServerRevision(previous.getServerRevision());
                } else {
                    next.setCreatedAt(0L);
                }

                // Earlier queued entries for the same episode are dropped, so the queue holds one
                // entry per key.
                ArrayList<WatchProgressRecord> list = WatchProgressStore.getQueue(this, userId);
                Iterator<WatchProgressRecord> itemIterator = list.iterator();
                while (itemIterator.hasNext()) {
                    WatchProgressRecord item = itemIterator.next();
                    if (key.equals(item.getHistoryKey())) {
                        itemIterator.remove();
                    }
                }
                list.add(next);
                // Sorted ascending by RecordTimestampExtractor, then trimmed from the front to 300
                // entries: with 301 entries, the one with the smallest extracted timestamp is
                // removed.
                list.sort(Comparator.comparingLong(new RecordTimestampExtractor()));
                while (list.size() > 300) {
                    list.remove(0);
                }
                WatchProgressStore.saveQueue(this, userId, list);
                WatchProgressStore.saveRecord(this, userId, next);
            } else {
                next = null;
            }
        }
        if (next == null) {
            return;
        }
        // The saved position is also returned to the calling screen as the activity result.
        Intent result = new Intent();
        result.putExtra("result_movie_slug", snapshot.getMovieSlug());
        result.putExtra("result_episode_id", snapshot.getEpisodeId());
        result.putExtra("result_episode_slug", snapshot.getEpisodeSlug());
        result.putExtra("result_position_seconds", seconds);
        result.putExtra("result_duration_seconds", totalSeconds);
        setResult(RESULT_OK, result);
        WatchProgressSyncWorker.scheduleSync(this);
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        // A speed change is copied to the voiceover and its position realigned.
        syncVoiceover(true);
    }

    /**
     * index is a 1-based voiceover number; anything out of range selects the original audio (0).
     * The old voiceover player is always released, and a new one starts only for index > 0.
     */
    public final void selectAudioTrack(int index, boolean showToast) {
        if (index < 1 || index > voiceovers.size()) {
            index = 0;
        }
        voiceoverIndex = index;
        releaseVoiceover();
        if (index > 0) {
            startVoiceover();
        }
        updateTitleLabels();
        if (showToast) {
            String msg = index == 0 ? "Đã chọn tiếng gốc" : "Đã bật thuyết minh";
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the TV screen on and full screen while playing.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

        movieApi = new MovieApiService();
        authApi = new AuthApiService();
        AppHelper store;
        // The settings store is a process-wide singleton, created on first use under its class
        // lock.
        synchronized (AppHelper.class) {
            if (AppHelper.instance == null) {
                AppHelper.instance = new AppHelper(this);
            }
            store = AppHelper.instance;
        }
        settingsStore = store;
        this.adsLoader = new MediaSessionHelper(getApplicationContext(), new PlayerFactory(), new ClockConfig(1));

        playerView = findViewById(R.id.player_view);
        playerContainer = findViewById(R.id.player_container);
        infoView = findViewById(R.id.exo_info);
        if (infoView != null) {
            infoView.setOnClickListener(new PlayerControlClickListener(this, 3));
        }

        if (playerView != null) {
            playerView.setOnBackClickListener(new PlayerCallback(this, 2));
        }

        // Playback data is taken, in order, from EXTRA_PLAYER, from an "extra_movie" Movie using
        // its first episode, or from the "movieSlug" and "episodeId" extras; without any of these
        // the activity shows a toast and closes.
        Intent intent = getIntent();
        if (intent != null) {
            playerData = intent.getParcelableExtra("EXTRA_PLAYER");
            if (playerData == null) {
                Movie movieExtra = intent.getParcelableExtra("extra_movie");
                movie = movieExtra;
                if (movieExtra != null) {
                    PlayerData data = new PlayerData();
                    data.setMovieId(movieExtra.getId());
                    data.setMovieImageUrl(movieExtra.getPoster());
                    data.setMovieTitle(movieExtra.getName());
                    data.setMovieSlug(movieExtra.getSlug());
                    data.setThumbUrl(movieExtra.getThumbnail());
                    if (movieExtra.getEpisodes() != null && !movieExtra.getEpisodes().isEmpty()) {
                        Episode episode = movieExtra.getEpisodes().get(0);
                        data.setEpisodeId(String.valueOf(episode.getId()));
                        data.setEpisodeSlug(episode.getSlug());
                        data.setEpisodeName(episode.getName());
                        data.setServerName(episode.getServer());
                        data.setSeasonNumber(episode.getSeasonNumber());
                    }
                    playerData = data;
                }
            }
            if (playerData == null) {
                String slug = intent.getStringExtra("movieSlug");
                String episodeId = intent.getStringExtra("episodeId");
                if (slug != null && episodeId != null) {
                    playerData = new PlayerData();
                    playerData.setMovieSlug(slug);
                    playerData.setEpisodeId(episodeId);
                }
            }
        }
        if (playerData == null) {
            Toast.makeText(this, "Không có dữ liệu phát", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (playerView != null) {
            RoControlView controller = playerView.getController();
            if (controller != null) {
                controller.setTitle(playerData.getMovieTitle());
                // Series titles show the season and the formatted episode, such as "Mùa 2 - Tập
                // 5"; a missing season number shows as 1.
                if (playerData.isSeries() && playerData.getEpisodeName() != null) {
                    StringBuilder label = new StringBuilder("Mùa ");
                    label.append(playerData.getSeasonNumber() != null ? playerData.getSeasonNumber().intValue() : 1);
                    String ep = formatEpisodeLabel(playerData.getEpisodeName());
                    if (!ep.isEmpty()) {
                        label.append(" - ").append(ep);
                    }
                    controller.setSeasonAndEpisode(label.toString());
                }
            }
        }
        RoControlView controller = playerView != null ? playerView.getController() : null;
        if (controller != null) {
            controller.setOnSettingsClickListener(new PlayerControlClickListener(this, 4));
            controller.setOnEpisodeListClickListener(new PlayerControlClickListener(this, 5));
            controller.setOnNextEpisodeClickListener(new PlayerControlClickListener(this, 0));
            controller.setOnAudioTrackClickListener(new PlayerControlClickListener(this, 1));
            controller.setOnSubtitleTrackClickListener(new PlayerControlClickListener(this, 2));
        }

        setLoadingVisible(true);
        if (playerData.getEpisodeId() != null) {
            loadEpisode(playerData.getEpisodeId());
        } else {
            showError("Không tìm thấy tập phim để phát");
        }
    }

    /**
     * The ads loader is released and cleared first, so releasePlayer finds no loader to
     * detach.
     */
    @Override
    public final void onDestroy() {
        if (adsLoader != null) {
            adsLoader.release();
            adsLoader = null;
        }
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. Progress is saved before releasing, since saveWatchProgress
        // needs the player; while already finishing nothing more is done.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isFinishing()) {
                saveWatchProgress();
                releasePlayer();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        // The progress ticker stops and progress is saved; both players only pause, keeping their
        // state for onResume.
        handler.removeCallbacks(progressTicker);
        saveWatchProgress();
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        if (voiceoverPlayer != null) {
            voiceoverPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Nothing restarts until the player has reached READY once, so the first resume after
        // onCreate leaves the still-loading player alone.
        if (player == null || !resumed) {
            return;
        }
        player.setPlayWhenReady(true);
        handler.removeCallbacks(progressTicker);
        // The progress ticker is rescheduled to run 30 seconds later.
        handler.postDelayed(progressTicker, 30000L);
        syncVoiceover(true);
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_BUFFERING) {
            setLoadingVisible(true);
            return;
        }
        if (state == Player.STATE_READY) {
            setLoadingVisible(false);
            resumed = true;
            if (player != null && playerView != null) {
                // An outro with a start but no end runs to the end of the episode. With an outro
                // at 1300 s and a duration of 1440000 ms, the seek bar gets a range from 1300000
                // to 1440000; the duration is known only once the player is ready.
                Episode.EpisodeConfig config = episodeConfig;
                // An outro without an end mark runs to the end once the duration is known
                if (config != null && config.hasOutro() && config.getOutroStart() > 0L && config.getOutroEnd() <= 0L) {
                    long duration = player.getDuration();
                    if (duration > 0L) {
                        RoControlView controller = playerView.getController();
                        if (controller != null && controller.getTimeBar() != null) {
                            ArrayList<SkipRange> ranges = new ArrayList<SkipRange>();
                            if (config.hasIntro()) {
                                ranges.add(new SkipRange(config.getIntroStart() * 1000L, config.getIntroEnd() * 1000L));
                            }
                            ranges.add(new SkipRange(config.getOutroStart() * 1000L, duration));
                            controller.getTimeBar().setSkipRange(ranges);
                        }
                    }
                }
            }
            handler.removeCallbacks(progressTicker);
            handler.postDelayed(progressTicker, 30000L);
            syncVoiceover(true);
            return;
        }
        if (state == Player.STATE_ENDED) {
            setLoadingVisible(false);
            saveWatchProgress();
            // At the end, progress is saved and the next episode plays on its own, unless there is
            // none or one is already loading.
            if (nextEpisodeSlug == null || loadingNext) {
                return;
            }
            playNextEpisode();
        }
    }

    /**
     * voiceoverIndex is 1-based; 0 and out-of-range values give null.
     */
    public final Episode.Voiceover getVoiceover() {
        int index = voiceoverIndex - 1;
        if (index >= 0 && index < voiceovers.size()) {
            return voiceovers.get(index);
        }
        return null;
    }

    /**
     * Rebuilds the quality lists from the distinct positive video heights: heights 1080, 720, 720
     * and 480 give "Tự động" plus one entry per height, in the order of IndexedComparator(6).
     */
    @Override
    public final void onTracksChanged(Tracks tracks) {
        qualityLabels.clear();
        qualityHeights.clear();
        qualityLabels.add("Tự động");
        qualityHeights.add(null);
        AbstractCollection<Integer> heights = new LinkedHashSet<Integer>();
        UnmodifiableListIterator iterator = tracks.getGroups().listIterator(0);
        while (iterator.hasNext()) {
            Tracks.Group group = (Tracks.Group) iterator.next();
            int type = group.getType();
            if (type != C.TRACK_TYPE_VIDEO) {
                continue;
            }
            for (int index = 0; index < group.length; index++) {
                int height = group.getTrackFormat(index).height;
                if (height > 0) {
                    heights.add(height);
                }
            }
        }
        ArrayList<Integer> levels = new ArrayList<Integer>(heights);
        Collections.sort(levels, new IndexedComparator(6));
        for (Integer level : levels) {
            qualityLabels.add(level + "p");
            qualityHeights.add(level);
        }
        // On the first tracks report after a prepare the subtitle choice is applied again, so it
        // can take the selectSubtitleTrack path when the selector has mapped track info.
        if (tracksLoaded) {
            return;
        }
        tracksLoaded = true;
        applySubtitleTrack();
    }

    /**
     * Keeps only voiceovers with a URL and selects the first by default when any exist. The
     * running voiceover player is released but no new one is started here; preparePlayer starts
     * it.
     */
    public final void setVoiceovers(List<Episode.Voiceover> data) {
        voiceovers.clear();
        if (data != null) {
            for (Episode.Voiceover voiceover : data) {
                if (voiceover != null && trimToNull(voiceover.getUrl()) != null) {
                    voiceovers.add(voiceover);
                }
            }
        }
        voiceoverIndex = voiceovers.isEmpty() ? 0 : 1;
        releaseVoiceover();
        updateTitleLabels();
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException error) {
    }

    /**
     * track is a 1-based subtitle number and 0 turns subtitles off. The player track whose format
     * id matches the id preparePlayer gave that subtitle is selected; failing that, the track-th
     * text track met across all text renderers and groups. If neither is found, text tracks are
     * disabled. For example track 2 looks for the id built from index 1, else takes the second
     * text track seen.
     */
    public final void selectSubtitleTrack(int track, boolean persist) {
        if (player == null) {
            return;
        }
        // Only explicit choices record whether subtitles are off, and only they save the language
        // as the new preference.
        if (persist) {
            subtitlesOff = track == 0;
        }
        TrackSelectionParameters.Builder builder = player.getTrackSelectionParameters().buildUpon();
        builder.clearOverridesOfType(C.TRACK_TYPE_TEXT);
        boolean applied = false;
        TrackGroup group = null;
        int groupIndex = -1;
        DefaultTrackSelector selector = trackSelector;
        if (track > 0 && track <= subtitles.size() && selector != null && selector.getCurrentMappedTrackInfo() != null) {
            MappingTrackSelector.MappedTrackInfo mapping = selector.getCurrentMappedTrackInfo();
            String id = LevelFormatter.appendNumber(track - 1, "alsavel-subtitle-");
            int count = 0;
            for (int i = 0; i < mapping.getRendererCount(); i++) {
                if (mapping.getRendererType(i) != C.TRACK_TYPE_TEXT) {
                    continue;
                }
                TrackGroupArray groups = mapping.getTrackGroups(i);
                for (int j = 0; j < groups.length; j++) {
                    TrackGroup candidate = groups.get(j);
                    for (int k = 0; k < candidate.length; k++) {
                        if (id.equals(candidate.getFormat(k).id)) {
                            builder.addOverride(new TrackSelectionOverride(candidate, k));
                            applied = true;
                            break;
                        }
                        // Fallback: the n-th text track when no track carries the expected id
                        if (count == track - 1) {
                            group = candidate;
                            groupIndex = k;
                        }
                        count++;
                    }
                    if (applied) break;
                }
                if (applied) break;
            }
        }
        if (!applied && group != null && groupIndex >= 0) {
            builder.addOverride(new TrackSelectionOverride(group, groupIndex));
            applied = true;
        }
        builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !applied);
        player.setTrackSelectionParameters(builder.build());
        // For a valid subtitle with a URL the custom subtitle view is switched on and its file is
        // loaded on a background thread under a new load generation; otherwise the custom view is
        // cleared.
        if (track <= 0 || track > subtitles.size()) {
            subtitleTrackIndex = 0;
            clearCustomSubtitle();
        } else {
            Episode.Subtitle subtitle = subtitles.get(track - 1);
            if (subtitle != null && trimToNull(subtitle.getUrl()) != null && playerView != null) {
                subtitleTrackIndex = track;
                int loadId = ++subtitleLoadId;
                subtitleCues.clear();
                playerView.setCustomSubtitleEnabled(true);
                playerView.setCustomSubtitleText(null);
                applySubtitleStyle();
                if (persist && settingsStore != null) {
                    PlaybackSettings style = settingsStore.getPlayerConfig();
                    style.subtitleLanguage = subtitle.getLanguage();
                    settingsStore.savePlayerConfig(style);
                }
                new Thread(new SubtitleLoadTask(this, subtitle, loadId, track), "subtitle-loader").start();
            } else {
                clearCustomSubtitle();
            }
        }
    }

    /**
     * Callers on other threads are redirected through runOnUiThread, since toasts and views need
     * the main thread. The toast is skipped once the activity is finishing or destroyed.
     */
    public final void showError(String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new ErrorTask(22, this, msg));
            return;
        }
        setLoadingVisible(false);
        Log.e("PlayerActivity", msg);
        if (!isFinishing() && !isDestroyed()) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Visibility changes must happen on the main thread, so other threads post a VisibilityTask
     * instead.
     */
    public final void setLoadingVisible(boolean visible) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new VisibilityTask(3, this, visible));
            return;
        }
        if (playerContainer != null) {
            playerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds the audio-only player for the selected voiceover with the voiceover's own request
     * headers, a volume clamped to 0..1 (1.4 becomes 1.0) and VoiceoverErrorHandler as its
     * listener. It needs the main player to exist already, because syncVoiceover aligns it to the
     * main position before the voiceover ticker is posted.
     */
    public final void startVoiceover() {
        Episode.Voiceover voiceover = getVoiceover();
        if (voiceover == null || trimToNull(voiceover.getUrl()) == null || player == null) {
            return;
        }
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(this);

        DataSource.Factory dataSourceFactory = buildDataSourceFactory(voiceover.getRequestPolicy());
        mediaSourceFactory.setDataSourceFactory(dataSourceFactory);

        ExoPlayer.Builder builder = new ExoPlayer.Builder(this);
        builder.setMediaSourceFactory(mediaSourceFactory);

        ExoPlayer audioPlayer = builder.build();

        voiceoverPlayer = audioPlayer;
        float volume = Math.max(0.0F, Math.min(1.0F, voiceover.getVolume()));
        float clamped = Util.constrainValue(volume, 0.0F, 1.0F);
        if (audioPlayer.getVolume() != clamped) {
            audioPlayer.setVolume(clamped);
        }
        audioPlayer.addListener(new VoiceoverErrorHandler(this, voiceover));
        Uri uri = Uri.parse(voiceover.getUrl());
        // Voiceovers have no declared HLS flag, so only the URL decides the MIME type.
        String mime = isHlsSource(voiceover.getUrl(), false) ? "application/x-mpegURL" : null;
        MediaItem mediaRequest;
        if (uri != null) {
            mediaRequest = new MediaItem.Builder().setUri(uri).setMimeType(mime).build();
        } else {
            mediaRequest = null;
        }
        audioPlayer.setMediaItem(mediaRequest);
        audioPlayer.prepare();
        syncVoiceover(true);
        handler.removeCallbacks(voiceoverTicker);
        handler.post(voiceoverTicker);
    }

    /**
     * Aligns the voiceover with the main player. The target is the main position minus the
     * voiceover offset: at 10000 ms with a 2000 ms offset the voiceover should be at 8000 ms. A
     * forced call always seeks; otherwise it seeks only when drift exceeds 550 ms, so small
     * differences do not cause audible jumps.
     */
    public final void syncVoiceover(boolean force) {
        Episode.Voiceover voiceover = getVoiceover();
        ExoPlayer mainPlayer = player;
        ExoPlayer audioPlayer = voiceoverPlayer;
        if (voiceover == null || mainPlayer == null || audioPlayer == null) {
            return;
        }
        long target = mainPlayer.getCurrentPosition() - voiceover.getOffsetMs();
        // Before the voiceover begins it stays paused at 0, seeking back only when forced or when
        // it has moved more than 200 ms.
        if (target < 0) {
            audioPlayer.setPlayWhenReady(false);
            if (force || audioPlayer.getCurrentPosition() > 200) {
                audioPlayer.seekTo(0);
            }
            return;
        }
        // The voiceover pauses whenever the main player is paused, not ready or playing an ad.
        if (!mainPlayer.getPlayWhenReady() || mainPlayer.getPlaybackState() != Player.STATE_READY || mainPlayer.isPlayingAd()) {
            audioPlayer.setPlayWhenReady(false);
            return;
        }
        long drift = Math.abs(audioPlayer.getCurrentPosition() - target);
        if (force || drift > 550) {
            audioPlayer.seekTo(target);
        }
        float speed = mainPlayer.getPlaybackParameters().speed;
        // Speed is copied only when it differs by more than 0.01, so repeated syncs do not reset
        // it.
        if (Math.abs(audioPlayer.getPlaybackParameters().speed - speed) > 0.01f) {
            audioPlayer.setPlaybackSpeed(speed);
        }
        audioPlayer.setPlayWhenReady(true);
    }

    /**
     * Returns true when another server was found and playback restarted there, keeping the current
     * position. Candidates are tried from serverIndex onward; a stream URL is taken from the embed
     * link, or from linkM3u8 when that gives nothing. A null candidate leaves the URL null and is
     * skipped before any of its fields are read. For example with candidates [A, B], A's URL
     * failed and serverIndex 0, B is chosen and serverIndex becomes 2.
     */
    public final boolean tryNextServer() {
        if (serverCandidates.isEmpty()) {
            return false;
        }
        long position = 0L;
        if (player != null) {
            try {
                position = Math.max(0L, player.getCurrentPosition());
            } catch (Exception ignored) {
            }
        }
        for (int index = Math.max(0, serverIndex); index < serverCandidates.size(); index++) {
            ServerOption candidate = serverCandidates.get(index);
            List<Episode.Subtitle> playSubs = null;
            String url = null;
            if (candidate != null) {
                String embed = trimToNull(candidate.link);
                if (embed != null) {
                    url = MovieApiService.extractStreamUrl(embed);
                }
                if (embed == null || trimToNull(url) == null) {
                    url = trimToNull(candidate.linkM3u8);
                }
            }
            if (trimToNull(url) == null || failedUrls.contains(url)) {
                continue;
            }
            String name = candidate.server;
            serverIndex = index + 1;
            requestPolicy = candidate.requestPolicy;
            serverName = trimToNull(name) != null ? name : serverName;
            if (playerData != null) {
                playerData.setServerName(serverName);
            }
            updateTitleLabels();
            Episode episode = new Episode(0);
            episode.setConfig(candidate.config);
            Episode.EpisodeConfig config = episode.getEpisodeConfig();
            List<Episode.Subtitle> candidateSubs = candidate.subtitles;
            // The candidate's own subtitles win; otherwise those from its config are used.
            if (candidateSubs != null && !candidateSubs.isEmpty()) {
                playSubs = candidateSubs;
            } else if (config != null) {
                playSubs = config.getSubtitles();
            }
            applySkipConfig(config);
            // Without a thumbnail VTT the seek previews are emptied, so the previous server's
            // images are not shown; otherwise a background TaskRunnable is started with the VTT
            // value.
            if (config == null || trimToNull(config.getThumbs()) == null) {
                if (seekAdapter != null) {
                    seekAdapter.items.clear();
                    seekAdapter.items.addAll(Collections.emptyList());
                    seekAdapter.refresh();
                }
            } else {
                String vtt = config.getThumbs();
                if (seekAdapter == null) {
                    seekAdapter = new SeekAdapter();
                }
                new Thread(new TaskRunnable(15, this, vtt)).start();
            }
            // The custom subtitle state is cleared before the list is replaced, so numbers from
            // the old list no longer point at anything.
            subtitleTrackIndex = 0;
            clearCustomSubtitle();
            subtitles.clear();
            if (playSubs != null) {
                subtitles.addAll(playSubs);
            }
            List<Episode.Voiceover> voiceoverList = candidate.voiceovers;
            setVoiceovers(voiceoverList == null ? Collections.<Episode.Voiceover>emptyList() : voiceoverList);
            String label = trimToNull(name) == null ? "khác" : name;
            Toast.makeText(this, "Đổi sang server " + normalizeServerLabel(label), Toast.LENGTH_SHORT).show();
            preparePlayer(url, playSubs, isHlsSource(url, false), position);
            return true;
        }
        return false;
    }

    /**
     * Sets the audio button to the original-audio string, or to the selected voiceover's name
     * ("Thuyết minh" when blank). The subtitle line shows the formatted episode title with the
     * normalized server label after " - ": episodeTitle "3" formats to "Tập 3", and serverName
     * "Vietsub #1" normalizes to "Tiếng gốc". With neither, the label is left unchanged.
     */
    public final void updateTitleLabels() {
        String audio = getString(R.string.player_original_audio);
        if (voiceoverIndex > 0 && voiceoverIndex <= voiceovers.size()) {
            Episode.Voiceover selected = voiceovers.get(voiceoverIndex - 1);
            audio = selected != null ? trimToNull(selected.getName()) : null;
            if (audio == null) {
                audio = "Thuyết minh";
            }
        }
        RoControlView controller = playerView == null ? null : playerView.getController();
        if (controller == null) {
            return;
        }
        if (controller.getButtonAudioTrack() != null) {
            controller.getButtonAudioTrack().setText(audio);
        }
        String title = formatEpisodeLabel(episodeTitle);
        String source = null;
        if (trimToNull(serverName) != null) {
            source = normalizeServerLabel(serverName);
        }
        if (source != null && !source.isEmpty()) {
            if (title.isEmpty()) {
                title = source;
            } else {
                title = LevelFormatter.concat(title, " - ", source);
            }
        }
        if (!title.isEmpty()) {
            controller.setSeasonAndEpisode(title);
        }
    }

    @Override
    public final void onCues(CueGroup cueGroup) {
    }

    /**
     * Shows the cue covering the current position shifted by the subtitle delay, treated as
     * seconds: with a delay of 0.5 and the player at 10000 ms, it looks up 9500. A cue matches
     * when start <= target < end. With no matching cue, or an empty list (low 0 > high -1), the
     * text is cleared.
     */
    public final void updateCustomSubtitle() {
        if (playerView == null || player == null || !playerView.customSubtitleEnabled) {
            return;
        }
        long target = player.getCurrentPosition() - Math.round(subtitleStyle.getSubtitleDelay() * 1000.0f);
        SubtitleCue matched;
        int low = 0;
        int high = subtitleCues.size() - 1;
        // Binary search over the cues, which are sorted by start time
        while (true) {
            if (low > high) {
                matched = null;
                break;
            }
            int mid = (low + high) >>> 1;
            SubtitleCue cue = subtitleCues.get(mid);
            if (target < cue.startMs) {
                high = mid - 1;
            } else if (target >= cue.endMs) {
                low = mid + 1;
            } else {
                matched = cue;
                break;
            }
        }
        playerView.setCustomSubtitleText(matched != null ? matched.text : null);
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
    }
}
