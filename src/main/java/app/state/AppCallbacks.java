/*
 * Bundles several unrelated callback and factory behaviours in one class, where kind picks the
 * behaviour and source and extra hold its collaborators. Depending on the constructor, an instance
 * can wrap a data source factory, wrap HLS playlist parsers so they filter by a stream-key list,
 * create and feed closed-caption tracks, keep a lock-guarded map from work ids to start/stop
 * tokens, build key data from a key manager, or handle profile and movie API results. The methods
 * cast source and extra without checks, so a method called on an instance built for another kind
 * fails with a ClassCastException.
 */
package app.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist;
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist;
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParser;
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParserFactory;
import androidx.media3.exoplayer.offline.FilteringManifestParser;
import androidx.media3.exoplayer.upstream.ParsingLoadable;
import androidx.media3.extractor.CeaUtil;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.TrackOutput;
import androidx.media3.extractor.ts.TsPayloadReader.TrackIdGenerator;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.model.WorkGenerationalId;

import app.home.HomeViewModel;
import app.home.ui.HomeSectionAdapter;
import app.home.ui.MovieClickListener2;

import com.alsavel.androidtv.api.MovieListResponse;
import com.alsavel.androidtv.api.ResultCallback;
import com.alsavel.androidtv.model.History;
import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.model.User;
import com.alsavel.androidtv.sync.WatchProgressSyncWorker;
import com.alsavel.androidtv.view.fragment.HomeListener;
import com.alsavel.androidtv.view.fragment.StartupAction;
import com.alsavel.androidtv.view.fragment.StartupViewModel;
import com.google.android.gms.internal.pal.InvalidProtocolBufferException;
import com.google.android.gms.internal.pal.KeyFactory;
import com.google.android.gms.internal.pal.KeyDataBuilder;
import com.google.android.gms.internal.pal.KeyData;

import java.security.GeneralSecurityException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Each constructor fixes kind and what source and extra hold:
 * 4 a lock object and a LinkedHashMap, 6 a key manager and a primitive class, 8 an application
 * context and a factory, 9 caption formats and their track outputs.
 */
public class AppCallbacks implements ResultCallback, MovieClickListener2, DataSource.Factory, HlsPlaylistParserFactory {

    // Selects which of the behaviours below this instance provides; source and extra hold its collaborators.
    public int kind;
    public Object extra;
    public Object source;

    /**
     * Asks the stored factory for a fresh upstream on each call and wraps it in a
     * DefaultDataSource bound to the stored context, so every returned source has its own
     * upstream.
     */
    @Override
    public DataSource createDataSource() {
        DataSource upstream = ((DataSource.Factory) this.extra).createDataSource();
        Context context = (Context) this.source;
        return new DefaultDataSource(context, upstream);
    }

    /**
     * Builds a parser for a media playlist that knows its multivariant playlist and the previous
     * snapshot, then wraps it so results are filtered by the stored stream-key list. The
     * getClass() call only dereferences source, so a null source throws NullPointerException
     * before any parser is made; the factory in source is not otherwise used here.
     */
    @Override
    public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser(HlsMultivariantPlaylist playlist, HlsMediaPlaylist previous) {
        ((HlsPlaylistParserFactory) this.source).getClass();
        HlsPlaylistParser parser = new HlsPlaylistParser(playlist, previous);
        return new FilteringManifestParser<>(parser, (List) this.extra);
    }

    /**
     * Expects a header of a 4-byte code, a 4-byte identifier and a 1-byte data type, nine bytes in
     * all, which is why shorter buffers are left untouched. For a matching header the remaining
     * bytes go to CeaUtil with the outputs in extra, and those slots are only set once
     * createCaptionTracks has run.
     */
    public void parseCaptionData(long timestamp, ParsableByteArray parsableByteArray) {
        if (parsableByteArray.bytesLeft() < 9) {
            return;
        }
        // All three header values are read before checking, so the read position always advances past them.
        int headerCode = parsableByteArray.readInt();
        int identifier = parsableByteArray.readInt();
        int dataType = parsableByteArray.readUnsignedByte();
        // Any mismatch among the three values drops the payload, and the bytes after the header
        // stay unread.
        if (headerCode == 434 && identifier == 1195456820 && dataType == 3) {
            CeaUtil.consumeCcData(timestamp, parsableByteArray, (TrackOutput[]) this.extra);
        }
    }

    /**
     * Reads the map under the lock object in source, which all four map methods share, so it sees
     * a consistent map while other threads add or remove tokens.
     */
    public boolean hasWork(WorkGenerationalId id) {
        boolean containsKey;
        synchronized (this.source) {
            containsKey = ((LinkedHashMap) this.extra).containsKey(id);
        }
        return containsKey;
    }

    /**
     * For kind 5 a failed profile request whose message contains "401" clears the stored token,
     * name and avatar and sends startup to the first-run flow. Any other error, a null message
     * included, still goes home. Every other kind only logs a warning naming the slug of the movie
     * in source.
     */
    @Override
    public void onError(String message) {
        switch (this.kind) {
            case 5:
                Log.e("SplashViewModel", "Profile API Error: " + message);
                StartupViewModel startupViewModel = (StartupViewModel) this.extra;
                if (message != null && message.contains("401")) {
                    SharedPreferences.Editor editor = ((SharedPreferences) this.source).edit();
                    editor.remove("access_token");
                    editor.remove("user_name");
                    editor.remove("user_avatar");
                    editor.apply();
                    startupViewModel.startupAction.postValue(StartupAction.FIRST_RUN);
                } else {
                    startupViewModel.startupAction.postValue(StartupAction.GO_HOME);
                }
                // Reset after both branches, so checking always ends false after an error.
                startupViewModel.checking = false;
                break;
            default:
                Log.w("HomeViewModel", "Failed to enrich history presentation for " + ((Movie) this.source).getSlug());
                break;
        }
    }

    /**
     * Resumes playback when the clicked movie belongs to a history entry in source, otherwise
     * opens its detail page. Resuming needs both a detail listener and a history list; if either
     * is missing or no entry matches, control falls through to the movie listener, and nothing
     * happens when that is null too.
     */
    @Override
    public void onMovieClick(Movie movie) {
        HomeSectionAdapter homeSectionAdapter = (HomeSectionAdapter) this.extra;
        if (homeSectionAdapter.detailListener != null && this.source != null) {
            // Prefer the exact movie instance, then fall back to matching by slug.
            for (History history : (List<History>) this.source) {
                if (history != null && history.getMovie() == movie) {
                    homeSectionAdapter.detailListener.resumeWatching(history);
                    return;
                }
            }
            // Entries with a null movie or slug are skipped, and a clicked movie with a null slug
            // matches nothing here because equals(null) is false.
            for (History entry : (List<History>) this.source) {
                Movie entryMovie = entry != null ? entry.getMovie() : null;
                if (entryMovie != null && entryMovie.getSlug() != null && entryMovie.getSlug().equals(movie.getSlug())) {
                    homeSectionAdapter.detailListener.resumeWatching(entry);
                    return;
                }
            }
        }
        HomeListener listener = homeSectionAdapter.movieListener;
        if (listener != null) {
            listener.fragment.openMovieDetail(movie);
        }
    }

    /**
     * Wraps the parser from the factory in source so that each playlist it parses is filtered by
     * the stored stream-key list, like the two-argument overload.
     */
    @Override
    public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser() {
        return new FilteringManifestParser<>(((HlsPlaylistParserFactory) this.source).createPlaylistParser(), (List) this.extra);
    }

    /**
     * Creates one text track per format in source and stores it in the matching slot of extra,
     * which parseCaptionData later writes to. A new id is generated before each track is
     * requested, so the tracks get distinct ids. A format that is neither CEA-608 nor CEA-708
     * makes Assertions throw IllegalArgumentException, leaving earlier slots filled and later ones
     * null. Example: two formats generate two ids and set outputs[0] and outputs[1] in list order;
     * an empty list creates nothing.
     */
    public void createCaptionTracks(ExtractorOutput output, TrackIdGenerator idGenerator) {
        int index = 0;
        while (true) {
            TrackOutput[] outputs = (TrackOutput[]) this.extra;
            if (index < outputs.length) {
                idGenerator.generateNewId();
                TrackOutput trackOutput = output.track(idGenerator.getTrackId(), C.TRACK_TYPE_TEXT);
                Format format = (Format) ((List) this.source).get(index);
                String mimeType = format.sampleMimeType;
                Assertions.checkArgument("application/cea-608".equals(mimeType) || "application/cea-708".equals(mimeType), "Invalid closed caption MIME type provided: " + mimeType);
                Format.Builder builder = new Format.Builder();
                // The new format takes its id from the generator and copies only mime type,
                // selection flags, language, accessibility channel and initialization data from
                // the given format.
                builder.setId(idGenerator.getFormatId());
                builder.setSampleMimeType(mimeType);
                builder.setSelectionFlags(format.selectionFlags);
                builder.setLanguage(format.language);
                builder.setAccessibilityChannel(format.accessibilityChannel);
                builder.setInitializationData(format.initializationData);
                trackOutput.format(builder.build());
                outputs[index] = trackOutput;
                index++;
            } else {
                return;
            }
        }
    }

    /**
     * Returns the token removed for this exact id, or null when none was stored, under the shared
     * lock.
     */
    public StartStopToken removeEntry(WorkGenerationalId id) {
        StartStopToken token;
        synchronized (this.source) {
            token = (StartStopToken) ((LinkedHashMap) this.extra).remove(id);
        }
        return token;
    }

    /**
     * Removes every token whose id has this work spec id, whatever its generation, and returns
     * them in insertion order. Matches are copied to a separate map first, because removing from
     * the map while iterating its entry set would throw ConcurrentModificationException. Example:
     * ids (A,0), (B,0), (A,1) with "A" return the tokens of (A,0) and (A,1) and leave only (B,0);
     * no match gives an empty list.
     */
    public List removeByWorkSpecId(String workSpecId) {
        Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        List removed;
        synchronized (this.source) {
            LinkedHashMap linkedHashMap = (LinkedHashMap) this.extra;
            LinkedHashMap matching = new LinkedHashMap();
            for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                if (Intrinsics.areEqual(((WorkGenerationalId) entry.getKey()).getWorkSpecId(), workSpecId)) {
                    matching.put(entry.getKey(), entry.getValue());
                }
            }
            for (WorkGenerationalId id : (Set<WorkGenerationalId>) matching.keySet()) {
                ((LinkedHashMap) this.extra).remove(id);
            }
            removed = CollectionsKt.toList(matching.values());
        }
        return removed;
    }

    /**
     * Returns the stored token for id, creating and storing one on first request. Lookup and
     * insert happen in one synchronized block, so two threads asking for the same id get the same
     * token.
     */
    public StartStopToken getOrCreateEntry(WorkGenerationalId id) {
        StartStopToken token;
        synchronized (this.source) {
            LinkedHashMap linkedHashMap = (LinkedHashMap) this.extra;
            Object existing = linkedHashMap.get(id);
            if (existing == null) {
                existing = new StartStopToken(id);
                linkedHashMap.put(id, existing);
            }
            token = (StartStopToken) existing;
        }
        return token;
    }

    /**
     * Parses the serialized key format with the manager's key factory, validates it and creates a
     * key from it, then packs the key bytes with the manager's type URL and key material type into
     * KeyData. A format that fails to parse is rethrown as GeneralSecurityException wrapping the
     * parse error.
     */
    public KeyData buildKeyData(com.google.android.gms.internal.pal.LiteralByteString serializedFormat) throws GeneralSecurityException {
        com.google.android.gms.internal.pal.KeyTypeManager manager = (com.google.android.gms.internal.pal.KeyTypeManager) this.source;
        try {
            KeyFactory keyFactory = manager.keyFactory();
            com.google.android.gms.internal.pal.MessageLite proto = keyFactory.parseKeyFormat(serializedFormat);
            keyFactory.validateKeyFormat(proto);
            // proto now holds the created key rather than the format, so the value set below
            // serializes the key.
            proto = keyFactory.createKey(proto);
            KeyDataBuilder builder = KeyData.newBuilder();
            String keyType = manager.getKeyType();
            // This check precedes each setter; since copyOnWrite() clears isBuilt, copyOnWrite() runs at most once per
            // build.
            if (builder.isBuilt) {
                builder.copyOnWrite();
                builder.isBuilt = false;
            }
            KeyData.setTypeUrl((KeyData) builder.instance, keyType);
            com.google.android.gms.internal.pal.ByteString value = proto.toByteString();
            if (builder.isBuilt) {
                builder.copyOnWrite();
                builder.isBuilt = false;
            }
            KeyData.setValue((KeyData) builder.instance, value);
            int materialType = manager.keyMaterialType();
            if (builder.isBuilt) {
                builder.copyOnWrite();
                builder.isBuilt = false;
            }
            KeyData.setKeyMaterialType((KeyData) builder.instance, materialType);
            return (KeyData) builder.build();
        } catch (InvalidProtocolBufferException e) {
            throw new GeneralSecurityException("Unexpected proto", e);
        }
    }

    /**
     * For kind 5 a non-null user is written to preferences and a watch-progress sync is scheduled,
     * and startup goes home whether or not a user came back. Other kinds merge the fetched movie
     * into the history movie in source and rebuild the home sections, and do nothing when the
     * response or its movie is null.
     */
    @Override
    public void onSuccess(Object result) {
        switch (this.kind) {
            case 5:
                User user = (User) result;
                StartupViewModel startupViewModel = (StartupViewModel) this.extra;
                if (user != null) {
                    SharedPreferences.Editor editor = ((SharedPreferences) this.source).edit();
                    // A blank or null id is not written, so any user_id stored earlier stays; a
                    // null premium end date below keeps its earlier value the same way.
                    if (user.getId() != null && !user.getId().trim().isEmpty()) {
                        editor.putString("user_id", user.getId());
                    }
                    editor.putString("user_name", user.getName());
                    editor.putString("user_email", user.getEmail());
                    editor.putInt("user_balance_coin", user.getBalanceCoin());
                    editor.putString("user_gender", user.getGender());
                    editor.putBoolean("user_is_premium", user.isPremium());
                    if (user.getPremiumEndDate() != null) {
                        editor.putString("user_premium_end_date", user.getPremiumEndDate());
                    }
                    String avatar = user.getAvatar();
                    // Relative avatar paths are resolved against the site host.
                    if (avatar != null && !avatar.trim().isEmpty() && !avatar.startsWith("http")) {
                        avatar = "https://media.example".concat(avatar);
                    }
                    // A null or blank avatar removes the stored key instead of saving an empty
                    // value; a relative path is stored with the host prefix, and a value starting
                    // with "http" is stored unchanged.
                    if (avatar == null || avatar.trim().isEmpty()) {
                        editor.remove("user_avatar");
                    } else {
                        editor.putString("user_avatar", avatar);
                    }
                    if (user.getAvatarChoice() != null) {
                        editor.putString("user_avatar_choice", user.getAvatarChoice());
                    }
                    // commit() writes synchronously, unlike the apply() in onError, so the profile
                    // is saved before the sync is scheduled and home is posted.
                    editor.commit();
                    WatchProgressSyncWorker.scheduleSync(startupViewModel.context);
                }
                startupViewModel.startupAction.postValue(StartupAction.GO_HOME);
                startupViewModel.checking = false;
                break;
            default:
                MovieListResponse movieListResponse = (MovieListResponse) result;
                Movie movie = movieListResponse != null ? movieListResponse.movie : null;
                if (movie != null) {
                    Movie historyMovie = (Movie) this.source;
                    HomeViewModel homeViewModel = (HomeViewModel) this.extra;
                    // Dereferences the view model, so a null extra throws before the merge.
                    homeViewModel.getClass();
                    HomeViewModel.mergeMovie(historyMovie, movie);
                    homeViewModel.buildSections();
                }
                break;
        }
    }

    /**
     * Rejects a primitive class the manager has no factory for, though Void.class is accepted
     * anyway. The check runs before source and extra are set, so a rejected call stores neither.
     */
    public AppCallbacks(com.google.android.gms.internal.pal.KeyTypeManager manager, Class primitiveClass) {
        this.kind = 6;
        if (!((Map) manager.primitiveFactories).keySet().contains(primitiveClass) && !Void.class.equals(primitiveClass)) {
            throw new IllegalArgumentException("Given internalKeyMananger " + manager + " does not support primitive class " + primitiveClass.getName());
        }
        this.source = manager;
        this.extra = primitiveClass;
    }

    /**
     * Keeps the application context rather than the one passed in, so a short-lived context given
     * here is not retained.
     */
    public AppCallbacks(Context context, DataSource.Factory factory) {
        this.kind = 8;
        this.source = context.getApplicationContext();
        this.extra = factory;
    }

    /**
     * Uses a default HTTP data source factory as the upstream.
     */
    public AppCallbacks(Context context) {
        this(context, new DefaultHttpDataSource.Factory());
    }

    /**
     * The output array has one null slot per format until createCaptionTracks fills it; an empty
     * list gives an empty array.
     */
    public AppCallbacks(List list) {
        this.kind = 9;
        this.source = list;
        this.extra = new TrackOutput[list.size()];
    }

    /**
     * Only kind 4 sets up collaborators, a private lock and an empty insertion-ordered map for the
     * work-token methods; other kinds leave source and extra null.
     */
    public AppCallbacks(int kind) {
        this.kind = kind;
        switch (kind) {
            case 4:
                this.source = new Object();
                this.extra = new LinkedHashMap();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the collaborators as given, for kinds whose methods cast source and extra to the
     * types they need.
     */
    public AppCallbacks(int kind, Object source, Object extra) {
        this.kind = kind;
        this.source = source;
        this.extra = extra;
    }

    /**
     * Same as the three-argument constructor with the arguments in another order; flag is not
     * used.
     */
    public AppCallbacks(Object extra, Object source, int kind, boolean flag) {
        this.kind = kind;
        this.extra = extra;
        this.source = source;
    }
}
