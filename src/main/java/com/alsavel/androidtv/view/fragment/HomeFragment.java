/*
 * Drives a TV home screen: it builds a HomeViews binding from the layout, wires the hero area,
 * genre chips and a D-pad row list to an activity-scoped HomeViewModel, and fills the hero from
 * the selected Movie. setupViews must run after createBinding, because it reads requireBinding();
 * it registers the LiveData observers and starts the first home, watch-list and history loads.
 * Auth state comes from the "auth" SharedPreferences and decides both the signed-in widgets and
 * the token passed to history fetches. Local watch-progress records from WatchProgressStore are
 * merged into the model's continue-watching history on view setup, on resume and after a player
 * result. The ExoPlayer and the Glide backdrop target live in fields that onPauseContent releases
 * and nulls, so later callbacks null-check them.
 */
package com.alsavel.androidtv.view.fragment;

import app.home.ui.HomeSectionAdapter;
import app.home.ui.MovieAdapter;
import app.home.views.HomeViews;
import callback.LoadCallback;
import compare.RecordComparator;
import app.state.ImageLoader;
import runnable.PostedAction;
import app.task.TaskRunnable;
import app.home.HomeViewModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alsavel.androidtv.R;
import com.alsavel.androidtv.api.MovieInfo;
import com.alsavel.androidtv.common.MovieType;
import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.model.WatchProgressRecord;
import com.alsavel.androidtv.sync.WatchProgressSyncWorker;
import com.alsavel.androidtv.util.ProgressKeyFilter;
import com.alsavel.androidtv.util.SlugUtils;
import com.alsavel.androidtv.util.WatchProgressStore;
import com.alsavel.androidtv.view.RoButton;
import com.alsavel.androidtv.view.RoIconButton;
import com.alsavel.androidtv.view.RoTextView;
import com.alsavel.androidtv.view.RoTrailerPlayerView;
import com.alsavel.androidtv.view.activity.PlayerActivity;
import com.google.android.material.imageview.ShapeableImageView;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;
import com.rubensousa.dpadrecyclerview.ParentAlignment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Besides lifecycle hooks, it is the single click listener for every top-bar and hero button, and
 * dispatches on the clicked view's id.
 */
public class HomeFragment extends BaseBindingFragment<HomeViews>
        implements View.OnClickListener {
    /**
     * Bundle key under which saveContentState stores the focused child id and onCreateView reads
     * it back.
     */
    private static final String ARG_LAST_FOCUS = "lastFocusedViewId";

    private static final String EMPTY_TEXT = "";

    /**
     * normalizeUrl prefixes this origin to relative image paths; BASE_PATH is the separator it
     * checks for and inserts.
     */
    private static final String ORIGIN_MIRROR = "https://media.example";
    private static final String BASE_PATH = "/";

    /**
     * URL prefixes normalizeUrl uses to tell absolute, protocol-relative and relative image URLs
     * apart.
     */
    private static final String HTTP  = "http://";
    private static final String HTTPS = "https://";
    private static final String PROTOCOL_RELATIVE = "//";

    /**
     * Keys in the "auth" preferences file: a non-empty access token or a true device_verified flag
     * both count as signed in.
     */
    private static final String ACCESS_TOKEN_KEY = "access_token";
    private static final String DEVICE_VERIFIED_KEY = "device_verified";
    private static final String AUTH = "auth";
    /**
     * Returned by getAuthToken in place of a real token when only the device-verified flag is set.
     */
    private static final String DEVICE_TOKEN = "signed-device";

    /**
     * hasText treats this literal, in any letter case, as no text, so fields that carry the word
     * null never reach the screen.
     */
    private static final String NULL_STRING    = "null";

    /**
     * Sentinel meaning no row should be preselected when setupViews builds the row list.
     */
    private static final int PENDING_POSITION_UNSET = -1;
    /**
     * Passed to DpadRecyclerView to limit queued smooth-scroll moves and alignments while the
     * D-pad key is held.
     */
    private static final int SMOOTH_SCROLL_MAX_PENDING_MOVES = 0;
    private static final int SMOOTH_SCROLL_MAX_PENDING_ALIGNMENTS = 2;

    /**
     * Milliseconds for the intro overlay fade: it waits 500 ms and then fades for 300 ms, so it is
     * gone about 800 ms after fadeOutOverlay starts.
     */
    private static final long INTRO_HIDE_DELAY = 500;
    private static final long INTRO_FADE_DURATION = 300;

    /**
     * Alpha stops of the left-to-right backdrop shade, from opaque down toward glass-like
     * transparency; applyAccentGradient adds a fully transparent last stop.
     */
    private static final int SHADOW_ALPHA_FULL = 255;
    private static final int SHADOW_ALPHA_LIGHT = 180;
    private static final int SHADOW_ALPHA_WEAK = 90;
    private static final int SHADOW_ALPHA_LIGHT_GLASS = 45;
    private static final int SHADOW_ALPHA_GLASS = 20;

    private static final String DEFAULT_AVATAR_CHOICE = "telegram";
    private static final String AVATAR_URL_KEY = "user_avatar";

    /**
     * Multiplier applied to each RGB channel of the accent color to darken it before it fills the
     * backdrop.
     */
    private static final float DIM_ALPHA = 0.45f;
    private static final int COLOR_MASK_MAX = 255;

    /**
     * Tab argument value that makes the profile-management screen open on favorites.
     */
    private static final String TAB_FAVORITE = "FAVORITE";
    private static final String TAB_ARG_KEY  = "tab";

    /**
     * Navigation argument keys shared by the browse, series and movie-list destinations.
     */
    private static final String SLUG_ARG_KEY = "slug";
    private static final String TYPE_ARG_KEY = "type";
    private static final String TITLE_ARG_KEY = "title";

    /**
     * Per-row selection map handed to the row adapter as selectedPositions; the fragment keeps it,
     * so each new adapter built by setupViews reuses the same map.
     */
    public final HashMap rowStates = new HashMap<>();

    /**
     * Trailer player, created in setupViews and released and set to null in onPauseContent; every
     * other use checks for null first.
     */
    public ExoPlayer videoPlayer;
    public HomeListener navigator;
    public HomeViewModel viewModel;

    /**
     * Id of the view to refocus on resume, restored from the saved Bundle and updated from the
     * focused child of the content root when state is saved.
     */
    public int lastFocusedViewId;
    /**
     * Lets onResumeContent skip the reload on its first call, because setupViews has just called
     * loadHome(false) itself.
     */
    public boolean firstResume = true;

    /**
     * When this holds a row index before setupViews runs, the row list starts with that row
     * selected.
     */
    public int pendingPosition = PENDING_POSITION_UNSET;

    public HomeSectionAdapter rowAdapter;
    public MovieAdapter genreAdapter;
    /**
     * Current Glide target for the hero backdrop, kept so a new selection or onPauseContent can
     * cancel a load still in flight.
     */
    public PosterTarget posterTarget;

    public HomeFragment() {
        this(R.layout.fragment_home);
    }

    public HomeFragment(int contentLayoutId) {
        new Handler(Looper.getMainLooper());
    }

    /**
     * Inflates the layout without attaching it, since the fragment machinery attaches the root,
     * and gathers the views into a HomeViews holder.
     */
    @Override
    public final HomeViews createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // findViewById returns null for any id the layout lacks, which is why later code
        // null-checks many of these views.
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        
        ConstraintLayout overlayRoot = root.findViewById(R.id.home_intro_overlay);
        FrameLayout heroMediaContainer = root.findViewById(R.id.home_hero_media);
        RecyclerView genreList = root.findViewById(R.id.home_genre_list);
        DpadRecyclerView rowList = root.findViewById(R.id.home_row_list);
        
        RoTrailerPlayerView trailerView = root.findViewById(R.id.home_trailer);
        ImageView backdropImage = root.findViewById(R.id.home_backdrop);
        ImageView logoImage = root.findViewById(R.id.image_logo);
        
        TextView titleText = root.findViewById(R.id.home_title);
        TextView originalTitleText = root.findViewById(R.id.home_original_title);
        TextView descriptionText = root.findViewById(R.id.home_description);
        RoButton primaryButton = root.findViewById(R.id.button_play);
        RoButton secondaryButton = root.findViewById(R.id.home_info);
        RoButton browseButton = root.findViewById(R.id.home_browse);
        RoButton seriesButton = root.findViewById(R.id.home_series);
        RoButton moviesButton = root.findViewById(R.id.home_movies);
        RoButton searchButton = root.findViewById(R.id.home_search);
        RoButton unusedButton = root.findViewById(R.id.home_unused_button);
        RoIconButton menuButton = root.findViewById(R.id.home_menu);
        RoIconButton upgradeButton = root.findViewById(R.id.home_upgrade);
        RoButton signInButton = root.findViewById(R.id.home_sign_in);
        
        ShapeableImageView avatarView = root.findViewById(R.id.home_avatar);
        Group userGroup = root.findViewById(R.id.home_user_group);
        LinearLayout emptyView = root.findViewById(R.id.home_empty);
        RoButton retryButton = root.findViewById(R.id.home_retry);
        
        RoTextView yearText = root.findViewById(R.id.home_year);
        RoTextView qualityText = root.findViewById(R.id.home_quality);
        RoTextView imdbText = root.findViewById(R.id.home_imdb);
        RoTextView ratingText = root.findViewById(R.id.home_rating);
        RoTextView durationText = root.findViewById(R.id.home_duration);
        RoTextView statusText = root.findViewById(R.id.home_status);

        View metaBullet1 = root.findViewById(R.id.home_bullet_1);
        View metaBullet2 = root.findViewById(R.id.home_bullet_2);
        View metaBullet3 = root.findViewById(R.id.home_bullet_3);

        // The premium accent views and badges are not constructor arguments; they are set as
        // fields right after construction.
        HomeViews views = new HomeViews(
            root, overlayRoot, heroMediaContainer, genreList, rowList,
            trailerView, backdropImage, logoImage,
            titleText, originalTitleText, descriptionText,
            primaryButton, secondaryButton, browseButton, seriesButton,
            moviesButton, searchButton,
            menuButton, upgradeButton, signInButton,
            avatarView, userGroup, emptyView, retryButton,
            yearText, qualityText, imdbText, ratingText,
            durationText, statusText, 
            metaBullet1, metaBullet2, metaBullet3);

        // These views are only restyled by updateAuthUi, which skips any of them that is null.
        views.premiumAccent = root.findViewById(R.id.home_premium_accent);
        views.premiumIcon = root.findViewById(R.id.home_premium_icon);
        views.premiumBullet = root.findViewById(R.id.home_premium_bullet);
        views.badgeLeft = root.findViewById(R.id.home_badge_left);
        views.badgeRight = root.findViewById(R.id.home_badge_right);

        return views;
    }

    /**
     * Builds the adapters and the player, wires focus, scroll and click listeners, then starts
     * loading; it reads requireBinding(), so createBinding must already have run.
     */
    @Override
    public final void setupViews() {
        HomeViews views = requireBinding();
        navigator = new HomeListener(this, 8);
        // Scoping the model to the activity keeps loaded sections and history across recreations
        // of this fragment's view.
        viewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
        List<Integer> protectedHomeFocusIds = Arrays.asList(
                R.id.home_browse,
                R.id.home_series,
                R.id.home_movies,
                R.id.home_search,
                R.id.home_favorite,
                R.id.home_menu,
                R.id.home_upgrade,
                R.id.home_sign_in,
                R.id.home_avatar,
                R.id.home_row_list);
        new ArrayList<>(protectedHomeFocusIds);
        // Default focus target before any saved focus applies.
        lastFocusedViewId = R.id.home_row_list;

        // Drop the intro overlay right away when rows are already loaded
        View overlay = views.introOverlay;
        if (overlay != null) {
            ViewGroup root = views.contentRoot;
            // The overlay is removed only while it is still a direct child of the root; once
            // fadeOutOverlay or an earlier pass has detached it, this step is skipped.
            if (root != null && overlay.getParent() == root) {
                List rows = (List) viewModel.sectionsLiveData.getValue();
                if (rows != null && !rows.isEmpty()) {
                    overlay.setVisibility(View.GONE);
                    root.removeView(overlay);
                }
            }
        }

        // Genre chips for the hero; bindMovie replaces their items each time a movie is selected.
        genreAdapter = new MovieAdapter(4);
        genreAdapter.genreClickListener = new HomeListener(this, 2);
        RecyclerView genreList = views.genreList;
        genreList.setHasFixedSize(true);
        genreList.setItemAnimator(null);
        genreList.setAdapter(genreAdapter);
        // A fresh player is built on every view setup, because onPauseContent releases the
        // previous one.
        videoPlayer = new ExoPlayer.Builder(requireContext()).build();
        views.trailerView.setPlayer(videoPlayer);

        HomeListener focusCallback = new HomeListener(this, 3);
        // Row adapter setup: selectedPositions and sections start empty and are then replaced,
        // selectedPositions with the fragment-owned rowStates map.
        HomeSectionAdapter movieRowAdapter = new HomeSectionAdapter();
        movieRowAdapter.selectedPositions = new HashMap<>();
        movieRowAdapter.sections = new ArrayList<>();
        movieRowAdapter.showLabels = true;
        movieRowAdapter.listListener = focusCallback;
        this.rowAdapter = movieRowAdapter;
        // rowStates is final and initialized inline, so the null branch below only guards the
        // raw-typed read.
        HashMap states = rowStates;
        movieRowAdapter.selectedPositions = states == null ? new HashMap<>() : states;
        movieRowAdapter.detailListener = new HomeListener(this, 4);
        movieRowAdapter.movieListener = new HomeListener(this, 5);
        rowAdapter.browseListener = new HomeListener(this, 6);
        rowAdapter.searchListener = new HomeListener(this, 7);
        rowAdapter.overlayListener = new HomeListener(this, 0);
        DpadRecyclerView rowList = views.rowList;
        rowList.setHasFixedSize(true);
        rowList.setItemAnimator(null);
        rowList.setAdapter(rowAdapter);
        rowList.setItemViewCacheSize(10);
        // Allowing focus to leave the list at both ends and both sides lets the D-pad reach the
        // top-bar buttons and the hero.
        rowList.setFocusOutAllowed(true, true);
        rowList.setFocusOutSideAllowed(true, true);
        // A fraction of 0.5f with no edge keeps the selected row aligned at half of the list's
        // height while scrolling.
        rowList.setParentAlignment(
                new ParentAlignment(ParentAlignment.Edge.NONE, 0, 0.5f, true, false), false);
        rowList.setExtraLayoutSpaceStrategy(new HomeListener(this, 1));

        HomeScrollListener scrollListener = new HomeScrollListener(this, views);
        rowList.addOnViewHolderSelectedListener(scrollListener);

        // The order here does not matter; both limits only take effect once scrolling starts.
        rowList.setSmoothScrollMaxPendingAlignments(SMOOTH_SCROLL_MAX_PENDING_ALIGNMENTS);
        rowList.setSmoothScrollMaxPendingMoves(SMOOTH_SCROLL_MAX_PENDING_MOVES);

        // Applied after the adapter is attached, so the selection refers to rows of this adapter.
        if (pendingPosition != PENDING_POSITION_UNSET) {
            rowList.setSelectedPosition(pendingPosition);
        }

        views.browseButton.setOnClickListener(this);
        views.seriesButton.setOnClickListener(this);
        views.moviesButton.setOnClickListener(this);
        views.searchButton.setOnClickListener(this);
        View favBtn = views.topBar.findViewById(R.id.home_favorite);
        if (favBtn != null)
            favBtn.setOnClickListener(this);
        views.menuButton.setOnClickListener(this);
        views.upgradeButton.setOnClickListener(this);
        views.signInButton.setOnClickListener(this);
        views.avatarView.setOnClickListener(this);
        views.primaryButton.setOnClickListener(this);
        views.secondaryButton.setOnClickListener(this);
        views.retryButton.setOnClickListener(this);

        // Observers are tied to the view lifecycle owner, so they detach when this view is
        // destroyed and a recreated view registers fresh ones.
        viewModel.sectionsLiveData.observe(getViewLifecycleOwner(), new HomeStateObserver(
                this, views, 0));
        viewModel.loading.observe(getViewLifecycleOwner(), new SplashStateObserver(
                views, 0));
        viewModel.statusMessage.observe(getViewLifecycleOwner(), new HomeStateObserver(
                this, views, 1));

        // Initial non-forced load, then the profile id is set as the model's query before local
        // watch records and remote history are merged.
        viewModel.loadHome(false);
        String accessToken = getAuthToken();
        String profileKey = WatchProgressStore.currentUserId(requireContext());
        // currentUserId may be null when no profile is signed in; reloadWatchList then applies an
        // empty list.
        viewModel.setSearchQuery(profileKey);
        reloadWatchList();
        viewModel.fetchHistory(accessToken, false, new LoadCallback(this, 18));
        updateAuthUi();
    }

    /**
     * Posts the work so it runs after the view has been laid out rather than during creation.
     */
    @Override
    public final void onViewReady() {
        if (getView() != null) {
            getView().post(new PostedAction(this, 28));
        }
    }

    /**
     * Resumes trailer playback and re-reads auth state, because sign-in or sign-out may have
     * happened on another screen.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (videoPlayer != null)
            videoPlayer.setPlayWhenReady(true);
        updateAuthUi();
        String accessToken = getAuthToken();
        String profileKey = WatchProgressStore.currentUserId(requireContext());
        if (viewModel != null) {
            viewModel.setSearchQuery(profileKey);

            // With a token and a profile, local records are merged, a background sync is scheduled
            // and history is fetched with refresh set to true.
            if (accessToken != null && profileKey != null) {
                reloadWatchList();
                WatchProgressSyncWorker.scheduleSync(requireContext());
                viewModel.fetchHistory(accessToken, true, new LoadCallback(this, 18));
            } else {
                // Signed out: the history and its LiveData are cleared and sections are rebuilt,
                // so no continue-watching row from a previous user stays visible.
                HomeViewModel signedOut = viewModel;
                signedOut.history = null;
                signedOut.historyLiveData.setValue(null);
                signedOut.needsRefresh = true;
                signedOut.buildSections();
            }
        }
        // Posted to the row list so it runs after the view's pending layout.
        View row = requireBinding().rowList;
        if (row != null)
            row.post(new TaskRunnable(this, row, 17, false));
    }

    /**
     * Pausing in both onPause and onStop leaves the player paused however the fragment leaves the
     * foreground; onPauseContent releases it.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (videoPlayer != null)
            videoPlayer.pause();
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (videoPlayer != null)
            videoPlayer.pause();
    }

    /**
     * Cancels the backdrop load and releases the player, nulling both so later lifecycle calls
     * skip them.
     */
    @Override
    public final void onPauseContent() {
        if (posterTarget != null && getContext() != null) {
            // Glide.with(this) needs an attached fragment, hence the getContext() check before
            // clearing.
            Glide.with(this).clear(posterTarget);
            posterTarget = null;
        }
        if (videoPlayer != null) {
            // A released ExoPlayer cannot be reused, so the field is cleared and setupViews builds
            // a new one.
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    @Override
    public final void onStopContent() {
        new ArrayList<>();
    }

    /**
     * Restores focus to the remembered view and reloads home data on every resume except the
     * first.
     */
    @Override
    public final void onResumeContent() {
        if (getView() != null) {
            View viewToFocus = getView().findViewById(lastFocusedViewId);
            if (viewToFocus != null) {
                // Posting the request lets it run after the view tree has finished laying out.
                viewToFocus.post(() -> viewToFocus.requestFocus());
            }
        }
        if (!firstResume) {
            if (viewModel != null)
                viewModel.loadHome(false);
        }
        firstResume = false;
    }

    /**
     * Records which direct child of the content root holds focus, somewhere inside it, and saves
     * that id; if none does, the previous id is saved unchanged.
     */
    @Override
    public final void saveContentState(@NonNull Bundle outState) {
        ViewGroup root = requireBinding().contentRoot;
        if (root != null) {
            // Only direct children are checked, so the saved id is that child's id even when focus
            // sits on a view nested inside it.
            for (int i = 0; i < root.getChildCount(); i++) {
                View child = root.getChildAt(i);
                if (child.hasFocus()) {
                    lastFocusedViewId = child.getId();
                    break;
                }
            }
        }
        outState.putInt(ARG_LAST_FOCUS, lastFocusedViewId);
    }

    /**
     * Restores the focus id before the base class builds the view; with no saved state the field
     * keeps its current value.
     */
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            lastFocusedViewId = savedInstanceState.getInt(ARG_LAST_FOCUS, R.id.home_row_list);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Dispatches on the view id; a null view maps to NO_ID and matches no branch.
     */
    @Override
    public final void onClick(View v) {
        int id = v != null ? v.getId() : View.NO_ID;
        HomeViews views = requireBinding();

        if (id == R.id.home_browse) {
            TextView title = views.browseButton;
            if (title != null && navigator != null) {
                Bundle args = new Bundle();
                args.putString(TITLE_ARG_KEY, title.getText().toString());
                navigator.navigateWithArgs(R.id.nav_genres, args);
            }
        } else if (id == R.id.home_search) {
            if (navigator != null)
                navigator.navigateTo(R.id.nav_search);
        } else if (id == R.id.home_favorite) {
            // Favorites need an auth token or the device-verified flag; without either, the login
            // screen opens instead.
            if (navigator == null)
                return;
            String token = getAuthToken();
            if (token == null) {
                navigator.navigateTo(R.id.nav_login);
                return;
            }
            Bundle args = new Bundle();
            args.putString(TAB_ARG_KEY, TAB_FAVORITE);
            navigator.navigateWithArgs(R.id.nav_manage_profile, args);
        } else if (id == R.id.home_series) {
            // Series and movie lists share one destination and differ only in slug and MovieType;
            // the button's own label is passed as the screen title.
            TextView title = views.seriesButton;
            if (title != null && navigator != null) {
                Bundle args = new Bundle();
                args.putString(TITLE_ARG_KEY, title.getText().toString());
                args.putString(SLUG_ARG_KEY, "series");
                args.putSerializable("movieType", MovieType.SERIES);
                args.putString(TYPE_ARG_KEY, "type");
                navigator.navigateWithArgs(R.id.nav_movie_list, args);
            }
        } else if (id == R.id.home_movies) {
            TextView title = views.moviesButton;
            if (title != null && navigator != null) {
                Bundle args = new Bundle();
                args.putString(TITLE_ARG_KEY, title.getText().toString());
                args.putString(SLUG_ARG_KEY, "single");
                args.putSerializable("movieType", MovieType.MOVIE);
                args.putString(TYPE_ARG_KEY, "type");
                navigator.navigateWithArgs(R.id.nav_movie_list, args);
            }
        } else if (id == R.id.home_sign_in) {
            if (navigator != null)
                navigator.navigateTo(R.id.nav_login);
        } else if (id == R.id.home_upgrade) {
            if (navigator != null)
                navigator.navigateTo(R.id.nav_settings);
        } else if (id == R.id.home_menu) {
            if (navigator != null)
                navigator.navigateTo(R.id.nav_menu);
        } else if (id == R.id.home_info) {
            Movie movie = getViewModel().selectedMovie;
            if (movie != null)
                openMovieDetail(movie);
        } else if (id == R.id.button_play) {
            Movie movie = getViewModel().selectedMovie;
            // Without a slug the player cannot be started, so the click does nothing.
            if (movie != null && movie.getSlug() != null) {
                Intent playerIntent = new Intent(requireContext(), PlayerActivity.class);
                playerIntent.putExtra("movieSlug", movie.getSlug());
                playerIntent.putExtra("episodeId", "latest");
                startActivity(playerIntent);
            }
        } else if (id == R.id.home_retry) {
            // Retry forces a reload with true and refetches history with the current token, then
            // refreshes the auth-dependent widgets.
            HomeViewModel viewModel = getViewModel();
            String token = getAuthToken();
            viewModel.loadHome(true);
            viewModel.fetchHistory(token, false, null);
            updateAuthUi();
        } else if (id == R.id.home_avatar) {
            if (navigator != null)
                navigator.navigateTo(R.id.nav_profile);
        }
    }

    /**
     * Called after the rows changed. When nothing on the screen holds focus yet, the rows take it,
     * so a card is selected and shown in the hero.
     */
    public final void onRowsChanged() {
        View root = getView();
        if (root != null && binding != null && root.findFocus() == null) {
            binding.rowList.requestFocus();
        }
    }

    /**
     * Shows the sign-in button or the user group by auth state, switches drawables and background
     * colors by the premium flag, and loads the avatar only when signed in.
     */
    public final void updateAuthUi() {
        HomeViews views = requireBinding();
        Context context = getContext();
        if (context == null)
            return;

        SharedPreferences pref = context.getSharedPreferences(AUTH, android.content.Context.MODE_PRIVATE);
        String accessToken = pref.getString(ACCESS_TOKEN_KEY, null);
        // Same rule as getAuthToken: a non-empty token or the device-verified flag counts as
        // signed in.
        boolean verified = (accessToken != null && !accessToken.isEmpty())
                || pref.getBoolean(DEVICE_VERIFIED_KEY, false);

        View signInButton = views.signInButton;
        if (signInButton != null) {
            signInButton.setVisibility(verified ? View.GONE : View.VISIBLE);
        }
        Group currentUserGroup = views.userGroup;
        if (currentUserGroup != null) {
            currentUserGroup.setVisibility(verified ? View.VISIBLE : View.GONE);
        }

        // A missing premium flag counts as false, so the standard drawables and colors apply.
        boolean isPremium = pref.getBoolean("user_is_premium", false);
        Context ctx = requireContext();

        if (views.badgeLeft != null) {
            views.badgeLeft.setImageResource(isPremium ? R.drawable.ic_home_badge_premium : R.drawable.ic_home_badge);
        }
        if (views.badgeRight != null) {
            views.badgeRight.setImageResource(isPremium ? R.drawable.ic_home_badge_premium : R.drawable.ic_home_badge_right);
        }
        if (views.qualityText != null) {
            views.qualityText.setBackgroundResource(isPremium ? R.drawable.bg_home_quality_premium : R.drawable.bg_home_quality);
        }
        if (views.primaryButton != null) {
            if (isPremium) {
                views.primaryButton.setBackgroundResource(R.drawable.bg_home_play_premium);
            } else {
                views.primaryButton.setBackgroundResource(R.drawable.bg_home_play);
            }
        }

        if (views.premiumBullet != null) {
            views.premiumBullet.setBackgroundResource(isPremium ? R.drawable.bg_home_bullet_premium : R.drawable.bg_home_bullet);
        }
        if (views.premiumIcon != null) {
            views.premiumIcon.setBackgroundResource(isPremium ? R.drawable.bg_home_icon_premium : R.drawable.bg_home_icon);
        }
        if (views.premiumAccent != null) {
            views.premiumAccent.setBackgroundResource(isPremium ? R.drawable.bg_home_accent_premium : R.drawable.bg_home_accent);
        }

        // The same color fills the root, the intro overlay and the backdrop background, so no seam
        // shows between them.
        int bgColor = ContextCompat.getColor(ctx, isPremium ? R.color.home_background_premium : R.color.home_background);
        if (views.contentRoot != null) views.contentRoot.setBackgroundColor(bgColor);
        if (views.introOverlay != null) views.introOverlay.setBackgroundColor(bgColor);
        if (views.backdropBackground != null) views.backdropBackground.setBackgroundColor(bgColor);

        // Signed-out users keep whatever the avatar view already shows; when the name is missing
        // it defaults to "?".
        if (!verified)
            return;
        String avatarUrl = pref.getString(AVATAR_URL_KEY, null);
        String userName = pref.getString("user_name", "?");
        String avatarChoice = pref.getString("user_avatar_choice", DEFAULT_AVATAR_CHOICE);
        ImageLoader.loadAvatar(views.avatarView, avatarUrl, userName, avatarChoice);
    }

    /**
     * Reads the current profile's stored watch records, sorts them and merges them into the model;
     * with no profile it applies an empty list.
     */
    public final void reloadWatchList() {
        Context ctx = getContext();
        List records;
        // Reading the profile id and its records under the WatchProgressStore class monitor pairs
        // them against other code that locks the same monitor.
        synchronized (WatchProgressStore.class) {
            String profileKey = WatchProgressStore.currentUserId(ctx);
            if (profileKey == null) {
                records = Collections.emptyList();
            } else {
                records = WatchProgressStore.getRecords(ctx, profileKey);
                // Sorts the returned list in place before applyWatchRecords copies and re-sorts it
                // with its own comparator.
                records.sort(new RecordComparator(11));
            }
        }
        applyWatchRecords(records);
    }

    /**
     * Same as reloadWatchList but reads the pending queue instead of the stored records; the
     * return value tells whether any record changed the model.
     */
    public final boolean syncWatchList() {
        Context ctx = getContext();
        List records;
        synchronized (WatchProgressStore.class) {
            String profileKey = WatchProgressStore.currentUserId(ctx);
            // The queue is copied while the monitor is held, so later changes to the store's queue
            // do not affect this pass.
            records = profileKey == null ? Collections.emptyList()
                    : new ArrayList<>(WatchProgressStore.getQueue(ctx, profileKey));
        }
        return applyWatchRecords(records);
    }

    /**
     * Merges progress records into the model: non-resumable ones remove their history entry and
     * the rest go to recordWatch. It returns true if at least one record changed something and
     * false when the context, model or list is missing.
     */
    public final boolean applyWatchRecords(List records) {
        if (getContext() == null || viewModel == null) {
            return false;
        }

        if (records == null) {
            return false;
        }

        // Sorting a copy leaves the caller's list, which may be immutable or shared, in its
        // original order.
        ArrayList<WatchProgressRecord> copy = new ArrayList<>(records);
        copy.sort(new RecordComparator(13));

        boolean applied = false;
        for (WatchProgressRecord r : copy) {
            // Records without a movie slug cannot be matched to history and are skipped.
            if (r == null || r.getMovieSlug() == null) continue;

            // isResumable decides from position, duration, state and the deleted flag whether the
            // title still belongs in the continue-watching row.
            if (!SlugUtils.isResumable(
                    r.getPositionSeconds(), r.getDurationSeconds(),
                    r.getState(), r.isDeleted())) {
                // Finished or deleted titles leave the continue-watching list
                HomeViewModel model = viewModel;
                String slug = r.getMovieSlug();
                boolean removed = false;
                // The history list is replaced with a filtered copy under the model's monitor, and
                // LiveData and sections are updated only when an entry was actually removed.
                synchronized (model) {
                    if (!HomeViewModel.isBlank(slug) && model.history != null) {
                        ArrayList items = new ArrayList<>(model.history);
                        if (items.removeIf(new ProgressKeyFilter(slug, 2))) {
                            model.history = items;
                            model.historyLiveData.setValue(items);
                            model.buildSections();
                            removed = true;
                        }
                    }
                }
                // applied stays true once any record has changed the model; for example a removal
                // followed by a record recordWatch ignores still returns true.
                applied |= removed;
                continue;
            }
            // The last argument is the newer of the client timestamp and the revision, so a record
            // with clientUpdatedAt 1000 and revision 1200 is passed 1200.
            applied |= viewModel.recordWatch(
                    r.getSourceMovieSlug(),
                    r.getMovieName(),
                    r.getMovieSlug(),
                    r.getThumbnailUrl(),
                    r.getEpisodeId(),
                    r.getEpisodeSlug(),
                    r.getEpisodeName(),
                    r.getSeasonNumber(),
                    r.getPositionSeconds(),
                    r.getDurationSeconds(),
                    Math.max(r.getClientUpdatedAt(), r.getRevision()));
        }
        return applied;
    }

    /**
     * Only whitespace counts as blank here; unlike hasText, the literal "null" would leave the
     * view visible.
     */
    public static void setVisibleIfNotBlank(RoTextView tv, String text) {
        if (tv == null) return;
        if (text != null && !text.trim().isEmpty()) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the intro overlay and then runs the end action; it returns early when the overlay is
     * missing, already detached or already transparent, so repeated calls do not restart the fade.
     */
    public static void fadeOutOverlay(HomeViews views) {
        View overlay = views.introOverlay;
        if (overlay == null)
            return;
        ViewGroup root = views.contentRoot;
        if (root == null || overlay.getParent() != root)
            return;
        if (overlay.getAlpha() <= 0f)
            return;

        overlay.animate()
                .alpha(0f)
                .setDuration(INTRO_FADE_DURATION)
                .setStartDelay(INTRO_HIDE_DELAY)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(new PostedAction(views, 27))
                .start();
    }

    /**
     * Fills the hero from a movie: stops the trailer, sets the texts, meta fields and genre chips,
     * and starts the logo and backdrop loads. requireBinding() runs before the isAdded check, so
     * the binding must exist.
     */
    public final void bindMovie(Movie movie) {
        HomeViews views = requireBinding();
        if (!isAdded())
            return;
        getViewModel().selectedMovie = movie;
        // Stopping and clearing media stops the previous movie's trailer before this movie's
        // details show.
        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.clearMediaItems();
        }
        // INVISIBLE rather than GONE keeps the trailer's layout space, so the hero does not jump.
        View trailerPlaceholder = views.trailerView;
        if (trailerPlaceholder != null)
            trailerPlaceholder.setVisibility(View.INVISIBLE);
        ImageView ivCover = views.backdropImage;
        if (ivCover != null)
            ivCover.setVisibility(View.VISIBLE);
        TextView tvTitle = views.titleText;
        if (tvTitle != null) {
            // The title falls back from the display title to the name and then to an empty string.
            tvTitle.setText(firstNonBlank(movie.getDisplayTitle(), movie.getName(), ""));
            views.titleText.setVisibility(View.VISIBLE);
        }
        if (views.originalTitleText != null) {
            String origin = firstNonBlank(movie.getOriginName(), EMPTY_TEXT);
            views.originalTitleText.setText(origin);
            // The original title line is hidden when empty, so no blank line is left under the
            // title.
            views.originalTitleText.setVisibility(hasText(origin) ? View.VISIBLE : View.GONE);
        }
        if (views.descriptionText != null) {
            views.descriptionText.setText(firstNonBlank(movie.getDescription(), ""));
        }
        if (genreAdapter != null) {
            List genres = movie.getCategories();
            genreAdapter.items = genres != null ? new ArrayList<>(genres) : new ArrayList<>();
            genreAdapter.notifyDataSetChanged();
        }
        String imdbRating = movie.getImdbRating();
        if (views.imdbText != null) {
            views.imdbText.setText(hasText(imdbRating) ? "IMDB " + imdbRating : "");
            setVisibleIfNotBlank(views.imdbText, imdbRating);
        }

        String quality = movie.getQuality();
        if (views.qualityText != null) {
            views.qualityText.setText(hasText(quality) ? quality.toUpperCase(Locale.US) : "");
            setVisibleIfNotBlank(views.qualityText, quality);
        }
        String certification = movie.getRating();
        if (views.ratingText != null) {
            views.ratingText.setText(certification);
            setVisibleIfNotBlank(views.ratingText, certification);
        }
        // buildMeta returns year, status and duration as the first, second and third parts of the
        // triple.
        kotlin.Triple meta = MovieInfo.buildMeta(movie);
        String year = (String) meta.getFirst();
        if (views.yearText != null) {
            views.yearText.setText(year != null ? year : "");
            setVisibleIfNotBlank(views.yearText, year);
        }
        String duration = (String) meta.getThird();
        if (views.durationText != null) {
            views.durationText.setText(duration != null ? duration : "");
            setVisibleIfNotBlank(views.durationText, duration);
        }
        String status = (String) meta.getSecond();
        if (views.statusText != null) {
            views.statusText.setText(status != null ? status : EMPTY_TEXT);
            setVisibleIfNotBlank(views.statusText, status);
        }

        if (views.primaryButton != null) views.primaryButton.setVisibility(View.VISIBLE);
        if (views.secondaryButton != null) views.secondaryButton.setVisibility(View.VISIBLE);

        // An empty URL from normalizeUrl hides the logo instead of starting a load.
        String logoUrl = normalizeUrl(movie.getLogoUrl());
        if (views.logoImage != null) {
            if (hasText(logoUrl)) {
                views.logoImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(logoUrl).into(views.logoImage);
            } else {
                views.logoImage.setVisibility(View.GONE);
            }
        }
        // Backdrop candidates in order: banner background, banner, background image, card image,
        // thumbnail, poster; the first with text wins.
        String imgUrl = normalizeUrl(firstNonBlank(movie.getBannerBackground(),
                movie.getBanner(), 
                movie.getBackgroundImageUrl(), movie.getCardImageUrl(), movie.getThumbnail(),
                movie.getPoster(), EMPTY_TEXT));
        if (views.backdropImage != null) {
            views.backdropImage.setVisibility(View.VISIBLE);
            if (hasText(imgUrl)) {
                // The previous target is cleared first, so a slow earlier load cannot draw another
                // movie's image over this one.
                if (posterTarget != null) {
                    Glide.with(this).clear(posterTarget);
                }
                views.backdropImage.setImageResource(R.drawable.bg_home_backdrop_placeholder);
                // The target receives the movie slug and the views along with the fragment.
                posterTarget = new PosterTarget(this, movie.getSlug(), views);
                Glide.with(this).asBitmap().load(imgUrl)
                        .placeholder(R.drawable.bg_home_backdrop_placeholder)
                        .into(posterTarget);
            } else {
                // Without any image the placeholder stays and the backdrop takes the fallback
                // accent color from resources.
                if (posterTarget != null) {
                    Glide.with(this).clear(posterTarget);
                    posterTarget = null;
                }
                views.backdropImage.setImageResource(R.drawable.bg_home_backdrop_placeholder);
                applyAccentGradient(ContextCompat.getColor(requireContext(), R.color.home_accent_fallback), views);
            }
        }
    }

    /**
     * True only for non-blank text that is not the word null in any case; for example " NULL " and
     * "  " both give false.
     */
    public static boolean hasText(String text) {
        return text != null && !text.trim().isEmpty() && !NULL_STRING.equalsIgnoreCase(text.trim());
    }

    /**
     * Returns the first usable value exactly as given, untrimmed. If none qualifies it returns the
     * EMPTY_TEXT constant.
     */
    public static String firstNonBlank(String... values) {
        // firstNonBlank(null, "  ", "Title") returns "Title", and firstNonBlank("null") returns
        // the empty constant.
        for (String value : values) {
            if (hasText(value)) {
                return value;
            }
        }
        return EMPTY_TEXT;
    }

    /**
     * Turns absolute, protocol-relative and relative image paths into absolute URLs; text that
     * fails hasText becomes the empty constant.
     */
    public static String normalizeUrl(String url) {
        if (!hasText(url)) {
            return EMPTY_TEXT;
        }
        String clean = url.trim();
        // Absolute URLs are returned trimmed but otherwise unchanged.
        if (clean.startsWith(HTTP) || clean.startsWith(HTTPS)) {
            return clean;
        }
        if (clean.startsWith(PROTOCOL_RELATIVE)) {
            return "https:" + clean;
        }
        // A rooted path such as "/img/a.jpg" is appended to the mirror origin, and "img/a.jpg"
        // gets the separator inserted first, so both give the same URL.
        if (clean.startsWith(BASE_PATH)) {
            return ORIGIN_MIRROR + clean;
        }
        return ORIGIN_MIRROR + BASE_PATH + clean;
    }

    /**
     * Darkens the accent color, fills the backdrop background with it opaquely and lays a
     * left-to-right fade of it over the backdrop; it does nothing if either view is missing.
     */
    public static void applyAccentGradient(int accentColor, HomeViews views) {
        View background = views.backdropBackground;
        if (background == null)
            return;
        View fade = views.backdropFade;
        if (fade == null)
            return;
        // Each channel is scaled by 0.45 and truncated, so red 255 becomes 114 and green 100
        // becomes 45.
        int red = (int) (Color.red(accentColor) * DIM_ALPHA);
        int green = (int) (Color.green(accentColor) * DIM_ALPHA);
        int blue = (int) (Color.blue(accentColor) * DIM_ALPHA);
        background.setBackgroundColor(Color.argb(COLOR_MASK_MAX, red, green, blue));
        // Six stops with alpha 255, 180, 90, 45, 20 and then fully transparent, so the left edge
        // matches the background and the right edge shows the image.
        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {
                        Color.argb(SHADOW_ALPHA_FULL,    red, green, blue),
                        Color.argb(SHADOW_ALPHA_LIGHT,   red, green, blue),
                        Color.argb(SHADOW_ALPHA_WEAK,    red, green, blue),
                        Color.argb(SHADOW_ALPHA_LIGHT_GLASS, red, green, blue),
                        Color.argb(SHADOW_ALPHA_GLASS,   red, green, blue),
                        Color.TRANSPARENT
                });
        fade.setForeground(gradient);
    }

    /**
     * Returns the stored access token, else the device-token constant when the device-verified
     * flag is set, else null; callers treat null as signed out.
     */
    public final String getAuthToken() {
        SharedPreferences pref = getContext().getSharedPreferences(
                AUTH, android.content.Context.MODE_PRIVATE);
        String accessToken = pref.getString(ACCESS_TOKEN_KEY, null);
        if (accessToken != null && !accessToken.isEmpty()) {
            return accessToken;
        }
        // An empty stored token falls through to this flag check, the same as a missing one.
        return pref.getBoolean(DEVICE_VERIFIED_KEY, false) ? DEVICE_TOKEN : null;
    }

    /**
     * Gets the same activity-scoped model lazily, so click handlers can reach it even if the field
     * has not been set yet.
     */
    public final HomeViewModel getViewModel() {
        if (viewModel == null)
            viewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
        return viewModel;
    }

    /**
     * Opens the detail screen with the movie as a Parcelable argument; it does nothing without a
     * view or a movie.
     */
    public final void openMovieDetail(Movie movie) {
        if (getView() == null)
            return;
        if (movie == null)
            return;
        Bundle args = new Bundle();
        args.putParcelable("movie", movie);
        // navigate throws when the current destination cannot reach the detail screen; the catch
        // shows a short toast instead of crashing.
        try {
            Navigation.findNavController(requireView()).navigate(R.id.nav_movie_detail, args);
        } catch (Exception e) {
            Toast.makeText(requireContext(), "Không thể mở chi tiết phim", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the player result for request code 4011: it first tries the queued progress records,
     * and only if none applied does it record the position carried in the result extras.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4011 && resultCode == Activity.RESULT_OK
                && data != null && viewModel != null) {
            // A true return means the queue already updated the model, so the extras would only
            // repeat that progress.
            if (syncWatchList())
                return;

            HomeViewModel model = viewModel;
            String movieSlug = data.getStringExtra("result_movie_slug");
            String episodeId = data.getStringExtra("result_episode_id");
            String episodeSlug = data.getStringExtra("result_episode_slug");
            // Missing position or duration extras default to 0 seconds.
            double position = data.getDoubleExtra("result_position_seconds", 0d);
            double duration = data.getDoubleExtra("result_duration_seconds", 0d);
            // Names, thumbnail and season are unknown here and passed as null; the current
            // wall-clock time stands in for the record timestamp.
            synchronized (model) {
                model.recordWatch(
                        null,
                        null,
                        movieSlug,
                        null,
                        episodeId,
                        episodeSlug,
                        null,
                        null,
                        position,
                        duration,
                        System.currentTimeMillis());
            }
        }
    }
}
