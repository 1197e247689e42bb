/*
 * Builds the detail screen for one movie or series on a D-pad (TV) interface: it reads the movie
 * from the fragment arguments, binds its fields into a MotionLayout with a start state and an end
 * state, and fires network requests whose results come back through MovieDetailCallback instances.
 * Episodes loaded into the shared lists are grouped by season and server; playEpisode reads that
 * grouping to build the PlayerActivity intent. Most visibility changes go through
 * setMotionVisibility, which writes the start and end ConstraintSets as well as the live view, so
 * a later transition does not undo them. Focus order between the action buttons and the section
 * list is rebuilt by updateFocusChain whenever button visibility changes. Both closeFragment and
 * onDestroyView tear down listeners, posted tasks, recyclers and image loads before the view goes
 * away.
 */
package com.alsavel.androidtv.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alsavel.androidtv.R;
import com.alsavel.androidtv.api.ApiCallback;
import com.alsavel.androidtv.api.WatchProgressApi;
import com.alsavel.androidtv.api.MovieApiCallback;
import com.alsavel.androidtv.api.MovieApiService;
import com.alsavel.androidtv.api.MovieInfoMapper;
import com.alsavel.androidtv.model.Cast;
import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.model.PlayerData;
import com.alsavel.androidtv.view.RoBackButton;
import com.alsavel.androidtv.view.RoButton;
import com.alsavel.androidtv.view.RoRecyclerView;
import com.alsavel.androidtv.view.RoTextView;
import com.alsavel.androidtv.view.activity.PlayerActivity;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import callback.CallbackAdapter;
import common.RecycledPool;
import factory.DefaultViewFactory;
import selection.MovieDetailSelectionListener;
import state.StateHolder;
import app.task.TaskRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MovieDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * One pool shared by every instance of this fragment, because the field is static; it is built
     * with a size of 5.
     */
    public static final RecycledPool RECYCLED_POOL = new RecycledPool(5);
    /**
     * Bound to the main looper so posted runnables may touch views; closeFragment and
     * onDestroyView both clear every pending message so nothing runs after teardown.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public MotionLayout motionLayout;
    public ImageView posterImage;
    public ImageView backdropImage;
    public RoBackButton backButton;
    public View progressContainer;
    public View playBg, likeBg, watchlistBg, reminderBg;
    public View continuePanel, episodesPanel, bannerPanel, actionPanel, detailsPanel, infoPanel;
    public View headerPanel;                      // header chung
    public TextView titleText, metaText, subtitleText;
    public RoTextView runtimeText, tagText, producerText, sourceLabel, imdbText,
            yearText, ratingText, statusBadge, genreText, countryText, castNamesText;
    public TextView descriptionText, currentTimeText, durationText, castText, hintText;
    public LinearProgressIndicator progressBar;
    public DpadRecyclerView similarList, recommendList;
    public MovieSectionAdapter sectionAdapter;
    public DpadRecyclerView sectionList;
    public RoRecyclerView galleryList;
    public MovieSectionAdapter adapter;
    public Movie movie;
    public boolean exiting;
    /**
     * Id of the view to refocus on resume; onPause overwrites it with the focused view's id, and
     * it starts at the play button.
     */
    public int lastFocusedId = R.id.play;
    /**
     * MotionLayout progress saved in onPause and restored in onResume, so the screen comes back in
     * the same collapsed or expanded position.
     */
    public float savedProgress = 0f;
    public String slug, type;
    public final ArrayList<Cast> casts = new ArrayList<>();
    public final ArrayList<Object> extras = new ArrayList<>();
    public final ArrayList<Episode> episodes = new ArrayList<>();
    /**
     * Episodes keyed by season number, then by server name; LinkedHashMap keeps insertion order,
     * so the first server key is the first server met while scanning episodes.
     */
    public final LinkedHashMap<Integer, Map<String, List<Episode>>> seasons = new LinkedHashMap<>();
    /**
     * Season numbers from seasons, sorted ascending by groupEpisodes.
     */
    public final ArrayList<Integer> seasonKeys = new ArrayList<>();
    /**
     * -1 means no season chosen yet; groupEpisodes replaces it with the lowest season number only
     * while it is still -1.
     */
    public int selectedSeason = -1;
    public String selectedServer = "";
    public String accessToken = "";
    public boolean isPremium = false;
    public int selectedRange = 0;
    public RoButton bookmarkButton;
    public RoButton playButton, trailerButton, continueButton, reminderButton, favoriteButton;
    public MovieApiService api;
    public FocusChangeListener focusListener;

    /**
     * Detaches a list before its view is discarded; a null list is ignored.
     */
    public static void releaseRecycler(RecyclerView list) {
        if (list == null) {
            return;
        }
        // Scrolling is stopped before the adapter is removed so no fling keeps laying out items
        // against an adapter that is gone.
        list.stopScroll();
        list.setItemAnimator(null);
        list.setAdapter(null);
        list.clearAnimation();
    }

    /**
     * Walks the whole subtree depth first and cancels animations on every view, so no animator
     * keeps a reference to a view after it is removed; a null view is ignored.
     */
    public static void releaseView(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.clearAnimation();
        // Clearing transient state lets the framework drop views that an animation had marked as
        // needing to be kept.
        view.setHasTransientState(false);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseView(group.getChildAt(i));
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_movie_detail, container, false);
    }

    /* ===================== FORMAT ===================== */

    public static String formatTime(long ms) {
        // Negative input is clamped, so any value below zero prints as 00:00.
        if (ms < 0) ms = 0;

        // Integer division drops the sub-second part; for example 3725000 ms gives 3725 s, which
        // is 1 hour, 2 minutes and 5 seconds and prints as 1:02:05.
        long totalSeconds = ms / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        // Hours appear only when nonzero: 65000 ms gives 0 hours, so the short form prints 01:05.
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Shows the resume row (subtitle, progress container, times and progress bar) only when asked
     * and the subtitle text is non-empty; otherwise all five are GONE in both motion states.
     */
    public final void setSubtitleVisibility(boolean visible) {
        int visibility = visible && subtitleText != null &&
                subtitleText.getText() != null &&
                !subtitleText.getText().toString().isEmpty() ? View.VISIBLE : View.GONE;
        setMotionVisibility(R.id.subtitle_text, true, visibility);
        setMotionVisibility(R.id.progress_container, true, visibility);
        setMotionVisibility(R.id.current_time, true, visibility);
        setMotionVisibility(R.id.duration_time, true, visibility);
        setMotionVisibility(R.id.progress, true, visibility);
    }

    /**
     * Returns false for a null movie or type; otherwise trims and lowercases the type and matches
     * it against six fixed series-like type names, so " Anime " counts but "movie" does not.
     */
    public static boolean isSeriesType(Movie movie) {
        if (movie == null || movie.getType() == null) return false;
        String type = movie.getType().trim().toLowerCase();
        return type.equals("series") ||
                type.equals("tvshows") ||
                type.equals("tv_show") ||
                type.equals("tv") ||
                type.equals("hoathinh") ||
                type.equals("anime");
    }

    /**
     * Order matters here: the slug must be known before anything else, views are looked up before
     * any listener or binding uses them, and the two network requests are started last so their
     * callbacks find a fully set-up screen.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        api = new MovieApiService();
        // A parcelable movie in the arguments supplies slug, type and the initial data; the
        // separate "slug" and "type" arguments fill only the fields the movie left null or empty.
        if (getArguments() != null) {
            Movie intentMovie = getArguments().getParcelable("movie");
            if (intentMovie != null) {
                slug = intentMovie.getSlug();
                type = intentMovie.getType();
                movie = intentMovie;
            }
            if (slug == null || slug.isEmpty()) {
                slug = getArguments().getString("slug");
            }
            if (type == null || type.isEmpty()) {
                type = getArguments().getString("type", "");
            }
        }
        // Without a slug there is nothing to load, so the fragment closes itself before touching
        // any view or starting a request.
        if (slug == null || slug.isEmpty()) {
            closeFragment(view);
            return;
        }

        // The premium flag read here picks between two sets of backgrounds further down.
        SharedPreferences prefs = requireContext().getSharedPreferences("auth", Context.MODE_PRIVATE);
        isPremium = prefs.getBoolean("user_is_premium", false);

        motionLayout = view.findViewById(R.id.root_motion);
        posterImage = view.findViewById(R.id.poster);
        backdropImage = view.findViewById(R.id.backdrop);
        backButton = view.findViewById(R.id.back);
        titleText = view.findViewById(R.id.title);
        metaText = view.findViewById(R.id.meta);
        imdbText = view.findViewById(R.id.imdb);
        yearText = view.findViewById(R.id.year);
        ratingText = view.findViewById(R.id.rating);
        producerText = view.findViewById(R.id.producer);
        castNamesText = view.findViewById(R.id.cast_names);
        genreText = view.findViewById(R.id.genre);
        countryText = view.findViewById(R.id.country);
        tagText = view.findViewById(R.id.tag);
        sourceLabel = view.findViewById(R.id.source_label);
        galleryList = view.findViewById(R.id.gallery_list);
        descriptionText = view.findViewById(R.id.description);
        castText = view.findViewById(R.id.cast);
        hintText = view.findViewById(R.id.hint);
        statusBadge = view.findViewById(R.id.status_badge);
        runtimeText = view.findViewById(R.id.runtime);
        headerPanel = view.findViewById(R.id.header_panel);
        playBg = view.findViewById(R.id.play_bg);
        reminderBg = view.findViewById(R.id.reminder_bg);

        likeBg = view.findViewById(R.id.like_bg);
        watchlistBg = view.findViewById(R.id.watchlist_bg);
        playButton = view.findViewById(R.id.play);
        trailerButton = view.findViewById(R.id.trailer);
        continueButton = view.findViewById(R.id.continue_btn);
        favoriteButton = view.findViewById(R.id.like);
        reminderButton = view.findViewById(R.id.reminder);
        bookmarkButton = view.findViewById(R.id.watchlist);

        subtitleText = view.findViewById(R.id.subtitle_text);
        progressContainer = view.findViewById(R.id.progress_container);
        currentTimeText = view.findViewById(R.id.current_time);
        durationText = view.findViewById(R.id.duration_time);
        progressBar = view.findViewById(R.id.progress);
        sectionList = view.findViewById(R.id.section_list);
        // The section list is made non-focusable itself so D-pad focus lands on its items or on
        // the buttons, not on the list container.
        if (sectionList != null) {
            sectionList.setFocusable(false);
            sectionList.setFocusableInTouchMode(false);
        }
        episodesPanel = view.findViewById(R.id.episodes_panel);
        continuePanel = view.findViewById(R.id.continue_panel);
        detailsPanel = view.findViewById(R.id.details_panel);
        infoPanel = view.findViewById(R.id.info_panel);
        similarList = view.findViewById(R.id.similar_list);
        recommendList = view.findViewById(R.id.recommend_list);
        actionPanel = view.findViewById(R.id.action_panel);
        bannerPanel = view.findViewById(R.id.banner_panel);

        // The gallery uses fixed size and no item animator, so item changes do not trigger
        // relayout of the whole screen or run change animations.
        if (galleryList != null) {
            galleryList.setHasFixedSize(true);
            galleryList.setItemAnimator(null);
            adapter = new MovieSectionAdapter(4);
            adapter.viewFactory = new DefaultViewFactory(0);
            galleryList.setAdapter(adapter);
        }
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        if (playButton != null) playButton.setOnClickListener(this);
        // The trailer button gets no click listener and is made unfocusable and unclickable here;
        // setDetailsVisible later sets it focusable again.
        if (trailerButton != null) {
            View trailer = trailerButton;
            if (trailer != null) {
                trailer.setFocusable(false);
                trailer.setClickable(false);
            }
        }
        if (continueButton != null) continueButton.setOnClickListener(this);
        if (favoriteButton != null) favoriteButton.setOnClickListener(this);

        if (reminderButton != null) reminderButton.setOnClickListener(this);
        if (bookmarkButton != null) {
            bookmarkButton.setOnClickListener(this);
        }
        // This single listener instance is shared by all five action buttons; the trailer button
        // gets none.
        FocusChangeListener2 focusListener = new FocusChangeListener2(this, 0);
        if (playButton != null) {
            playButton.setOnFocusChangeListener(focusListener);
        }
        if (continueButton != null) {
            continueButton.setOnFocusChangeListener(focusListener);
        }
        if (favoriteButton != null) {
            favoriteButton.setOnFocusChangeListener(focusListener);
        }
        if (reminderButton != null) {
            reminderButton.setOnFocusChangeListener(focusListener);
        }

        if (bookmarkButton != null) {
            bookmarkButton.setOnFocusChangeListener(focusListener);
        }
        // The root view takes focus at once so its key listener receives D-pad keys before any
        // button is focused.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new MovieDetailKeyListener(this, 1));
        if (episodesPanel != null) {
            episodesPanel.setOnClickListener(new MovieDetailClickListener(this, 2));
        }
        if (continuePanel != null) {
            continuePanel.setOnClickListener(new MovieDetailClickListener(this, 3));
        }

        // Runs before the transition listener is installed, so the default hiding of panels does
        // not reach that listener.
        resetToDefaults();
        if (motionLayout != null) {
            motionLayout.setTransitionListener(new MovieDetailCallback(this, 0));
        }
        // Links the buttons down to the section list before the section adapter exists;
        // refreshSections repeats this once sections are filled.
        updateFocusDownLinks();
        if (sectionList != null) {
            sectionAdapter = new MovieSectionAdapter(this);
            sectionList.setAdapter(sectionAdapter);
            sectionList.setOnKeyListener(new MovieDetailKeyListener(this, 0));
            sectionList.addOnViewHolderSelectedListener(new MovieDetailSelectionListener(1));
        }
        if (getContext() != null) {
            // Every themed view is null-checked separately, because a layout variant may leave any
            // of them out.
            if (motionLayout != null) motionLayout.setBackgroundResource(isPremium ? R.color.bg_premium : R.color.bg_dark);
            if (playButton != null) playButton.setBackgroundResource(isPremium ? R.drawable.button_premium_selector : R.drawable.bg_button_dark);
            if (yearText != null) yearText.setBackgroundResource(isPremium ? R.drawable.button_age_gold_selector : R.drawable.button_age_dark_selector);
            if (playBg != null) playBg.setBackgroundResource(isPremium ? R.drawable.button_premium_bg : R.drawable.button_dark_season_bg);
            if (reminderBg != null) reminderBg.setBackgroundResource(isPremium ? R.drawable.button_premium_reminder_bg : R.drawable.button_dark_reminder_bg);
            if (likeBg != null) likeBg.setBackgroundResource(isPremium ? R.drawable.button_premium_item_bg : R.drawable.button_dark_bg);
            if (watchlistBg != null) watchlistBg.setBackgroundResource(isPremium ? R.drawable.button_bookmark_premium_bg : R.drawable.button_bookmark_dark_bg);
        }

        // Called once before binding and again inside bindMovie, so the title and logo state is
        // correct even when no movie came in the arguments (it returns at once while movie is
        // null).
        applyTitleVisibility();
        if (movie != null) {
            bindMovie(movie);
            refreshSections();
        }
        // In the end state each of the six action buttons is VISIBLE but fully transparent; any
        // failure while editing the ConstraintSet is ignored and the state is left as the layout
        // defined it.
        if (motionLayout != null) {
            try {
                ConstraintSet end = motionLayout.getConstraintSet(R.id.end_state);
                if (end != null) {
                    int[] endActions = {R.id.play, R.id.trailer, R.id.continue_btn, R.id.like, R.id.reminder, R.id.watchlist};
                    for (int actionId : endActions) {
                        end.setAlpha(actionId, 0f);
                        end.setVisibility(actionId, View.VISIBLE);
                    }
                    motionLayout.updateState(R.id.end_state, end);
                }
            } catch (Exception e) {}
        }
        // Stored in the field so closeFragment and onDestroyView can remove the same instance from
        // the view tree observer.
        this.focusListener = new FocusChangeListener(this, 1);
        view.getViewTreeObserver().addOnGlobalFocusChangeListener(this.focusListener);
        accessToken = prefs.getString("access_token", "");
        // When there is no stored token but the device is marked verified, a fixed token string is
        // used instead, so the token checks below and in onClick and addToBookmarks pass and that
        // string is sent as the Bearer value.
        if (accessToken.isEmpty() && prefs.getBoolean("device_verified", false)) {
            accessToken = "signed-device";
        }
        // These two listeners replace the onClick listener set earlier on the same buttons, so
        // clicks on them go to MovieDetailClickListener with codes 0 and 1 instead of onClick.
        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(new MovieDetailClickListener(this, 0));
        }
        if (reminderButton != null) {
            reminderButton.setOnClickListener(new MovieDetailClickListener(this, 1));
        }
        // The bookmark list is fetched only while the static loaded flag is false and a token
        // exists; the callback is wrapped twice in CallbackAdapter with codes 20 and 19.
        if (!MovieApiService.bookmarksLoaded && accessToken != null && !accessToken.isEmpty()) {
            MovieDetailCallback bookmarksCallback = new MovieDetailCallback(this, 2);
            WatchProgressApi libraryApi = new WatchProgressApi();
            CallbackAdapter bookmarksAdapter = new CallbackAdapter(bookmarksCallback, 20);
            libraryApi.fetchAsync("/library/bookmarks", new CallbackAdapter(bookmarksAdapter, 19));
        }

        // Runs MovieDetailRunnable 250 ms after setup on the main handler; onDestroyView or
        // closeFragment drops it if the screen goes away first.
        handler.postDelayed(new MovieDetailRunnable(this, 1), 250);

        // API calls
        MovieDetailCallback movieCallback = new MovieDetailCallback(this, 4);
        // Both requests below use the shared client of the api service and complete
        // asynchronously; their results reach the fragment only through the callbacks built with
        // codes 4 and 5.
        Request movieRequest = MovieApiService.buildBestMoviesRequest(slug);
        OkHttpClient client = api.client;
        client.newCall(movieRequest).enqueue(new MovieApiCallback(api, movieCallback, 0));

        MovieDetailCallback catalogCallback = new MovieDetailCallback(this, 5);
        // The slug is path-encoded before being joined into the URL, and the catalog flag is set
        // as a query parameter.
        String catalogUrl = "https://streaming.example/api/index.php/v2/movie/best/" + MovieApiService.encodeUrlPath(slug)
                + "?catalog=1";
        Request.Builder catalogBuilder = new Request.Builder();
        catalogBuilder.url(catalogUrl);
        catalogBuilder.get();
        Request catalogRequest = catalogBuilder.build();
        OkHttpClient catalogClient = api.client;
        catalogClient.newCall(catalogRequest).enqueue(new ApiCallback(12, api, catalogCallback));
    }

    /* ===================== RESET ===================== */

    public final void resetDetailsState() {
        // Hides the detail panels both as live views and in the motion states, then re-applies
        // subtitle, title and trailer rules, which read the visibility just set.
        if (episodesPanel != null) episodesPanel.setVisibility(View.GONE);
        if (actionPanel != null) actionPanel.setVisibility(View.GONE);

        if (similarList != null) {
            similarList.setVisibility(View.GONE);
        }
        if (detailsPanel != null) detailsPanel.setVisibility(View.GONE);

        // The motion states must be changed as well as the views, otherwise the next transition
        // would restore the visibility stored in its ConstraintSet.
        setMotionVisibility(R.id.episodes_panel, true, View.GONE);
        setMotionVisibility(R.id.action_panel, true, View.GONE);
        setMotionVisibility(R.id.similar_list, true, View.GONE);
        setMotionVisibility(R.id.details_panel, true, View.GONE);

        setSubtitleVisibility(true);
        applyTitleVisibility();
        updateTrailerLayout();
    }

    /**
     * Ẩn các view chi tiết, đồng thời ẩn continue_panel, banner_panel,
     * recommend_list và info_panel.
     */
    public final void resetToDefaults() {
        // Builds on resetDetailsState and additionally hides the continue, banner, recommendation
        // and info panels in the same two ways.
        resetDetailsState();

        if (continuePanel != null) continuePanel.setVisibility(View.GONE);
        if (bannerPanel != null) bannerPanel.setVisibility(View.GONE);

        if (recommendList != null) {
            recommendList.setVisibility(View.GONE);
        }
        if (infoPanel != null) infoPanel.setVisibility(View.GONE);
        setMotionVisibility(R.id.continue_panel, true, View.GONE);
        setMotionVisibility(R.id.banner_panel, true, View.GONE);
        setMotionVisibility(R.id.recommend_list, true, View.GONE);
        setMotionVisibility(R.id.info_panel, true, View.GONE);

        // Passing true shows the resume row only if the subtitle already has text; on a fresh
        // screen it stays hidden.
        setSubtitleVisibility(true);

        applyTitleVisibility();
        updateTrailerLayout();
    }

    /**
     * Xử lý click: back, phát, phát lại từ đầu, watchlist
     */
    @Override
    public final void onClick(View v) {
        // Routes by view id: back closes, play starts with startOver false, continue starts with
        // startOver true, and the bookmark button sends a bookmark request; any other id does
        // nothing.
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.back) {
            closeFragment(requireView());
        } else if (id == R.id.play) {
            playEpisode(false);
        } else if (id == R.id.continue_btn) {
            playEpisode(true);
        } else if (id == R.id.watchlist && movie != null && movie.getId() != null) {
            if (accessToken == null || accessToken.isEmpty()) {
                Toast.makeText(requireContext(), "Vui lòng đăng nhập để dùng tính năng này", Toast.LENGTH_SHORT).show();
                return;
            }
            String movieId = movie.getId();
            String token = accessToken;
            MovieDetailCallback watchlistCallback = new MovieDetailCallback(this, 6);
            Request.Builder builder = new Request.Builder();
            // The movie id is appended to the bookmark path, the token is sent as a Bearer header,
            // and the reply goes to the callback built with code 6.
            builder.url("https://streaming.example/api/index.php/v2/library/bookmarks/" + movieId);
            builder.get();
            if (token != null && !token.isEmpty()) {
                builder.addHeader("Authorization", "Bearer ".concat(token));
            }
            Request request = builder.build();
            OkHttpClient client = api.client;
            client.newCall(request).enqueue(new ApiCallback(15, api, watchlistCallback));
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
        if (motionLayout != null) {
            // Puts the MotionLayout back at the progress saved in onPause before the title rules
            // run again.
            motionLayout.setProgress(savedProgress);
        }
        applyTitleVisibility();
        final View currentRoot = getView();
        if (currentRoot != null) {
            // The saved id is looked up again because the view may have been recreated; focus is
            // requested through a posted runnable, not directly, so it runs on a later main-thread
            // pass.
            View target = currentRoot.findViewById(lastFocusedId);
            if (target != null && target.isFocusable()) {
                target.post(new FocusRunnable2(target, 1));
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (motionLayout != null) {
            // Saved here so onResume can restore both the transition position and the focused
            // control.
            savedProgress = motionLayout.getProgress();
        }
        final View currentRoot = getView();
        if (currentRoot != null) {
            View focused = currentRoot.findFocus();
            if (focused != null) {
                lastFocusedId = focused.getId();
            }
        }
    }

    @Override
    public final void onDestroyView() {
        // Mirrors closeFragment's teardown for the case where the view is destroyed without going
        // through it.
        View currentRoot = getView();
        if (currentRoot != null && focusListener != null) {
            ViewTreeObserver observer = currentRoot.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnGlobalFocusChangeListener(focusListener);
            }
            focusListener = null;
        }
        // Drops every pending runnable on the handler, including the delayed one posted in
        // onViewCreated.
        handler.removeCallbacksAndMessages(null);
        releaseRecycler(sectionList);
        releaseRecycler(galleryList);
        releaseRecycler(similarList);
        releaseRecycler(recommendList);

        if (motionLayout != null) {
            motionLayout.setTransitionListener(null);
            motionLayout.clearAnimation();
        }

        if (currentRoot != null) {
            releaseView(currentRoot);
        }

        // Clearing the Glide targets cancels any image load still in flight for these views.
        if (posterImage != null) Glide.with(posterImage).clear(posterImage);
        if (backdropImage != null) Glide.with(backdropImage).clear(backdropImage);

        // Nulling the fields makes later calls safe: setMotionVisibility and applyTitleVisibility
        // return early when motionLayout is null.
        motionLayout = null; sectionList = null; galleryList = null;
        similarList = null; recommendList = null; posterImage = null; backdropImage = null;
        super.onDestroyView();
    }

    /**
     * Picks between the logo image and the text title, then rewrites the layout of the whole
     * header in both ConstraintSets. Returns early without a movie, a MotionLayout or an attached
     * context.
     */
    public final void applyTitleVisibility() {
        if (movie == null || motionLayout == null || getContext() == null) return;

        // While the details or info panel is open, the backdrop and title are simply hidden in
        // both states and no constraint is rebuilt.
        boolean isDetailVisible = (detailsPanel != null && detailsPanel.getVisibility() == View.VISIBLE)
                || (infoPanel != null && infoPanel.getVisibility() == View.VISIBLE);

        if (isDetailVisible) {
            setMotionVisibility(R.id.backdrop, true, View.GONE);
            setMotionVisibility(R.id.title, true, View.GONE);
            return;
        }

        String bgLink = movie.getLogoUrl();
        // Only a non-empty URL starting with http counts; the literal text null, case-insensitive,
        // is rejected as well.
        boolean isValidUrl = bgLink != null && !bgLink.isEmpty() && !bgLink.equalsIgnoreCase("null") && bgLink.startsWith("http");

        // Falls back from the display title to the name, then to a fixed placeholder, so the title
        // view never shows empty text.
        String title = movie.getDisplayTitle();
        if (title == null || title.trim().isEmpty()) title = movie.getName();
        if (title == null || title.trim().isEmpty()) title = "[Không có tiêu đề]";
        String meta = movie.getOriginName();
        if (meta == null) meta = "";

        if (titleText != null) {
            titleText.setText(title);

            // Đặt lại size, màu trắng và nền trong suốt rồi đẩy title lên trên cùng
            titleText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_36));
            titleText.setTextColor(Color.WHITE);
            titleText.setBackground(null);
            titleText.bringToFront();
        }

        if (metaText != null) metaText.setText(meta);

        // --- PHẦN BACKDROP ---
        if (backdropImage != null) {
            // The logo image is loaded only for a valid URL; with an invalid one the view keeps
            // whatever it showed before.
            if (isValidUrl && bgLink != null) {
                Glide.with(this).load(bgLink).into(backdropImage);
            }
            // Đẩy ảnh lên trên cùng
            backdropImage.bringToFront();
        }


        try {
            int spacing60 = getResources().getDimensionPixelSize(R.dimen.spacing_60);
            int spacing16 = getResources().getDimensionPixelSize(R.dimen.spacing_16);
            int spacing20 = getResources().getDimensionPixelSize(R.dimen.spacing_20);
            int spacing80 = getResources().getDimensionPixelSize(R.dimen.spacing_80);
            int backdropWidth = getResources().getDimensionPixelSize(R.dimen.width_280);

            int[] statesToUpdate = {R.id.start_state, R.id.end_state};

            // Both states are rebuilt from scratch for the title and backdrop: their old
            // constraints are cleared, and exactly one of the two is visible depending on the URL
            // check.
            for (int stateId : statesToUpdate) {
                ConstraintSet set = motionLayout.getConstraintSet(stateId);
                if (set != null) {
                    // Xóa ràng buộc cũ của title và backdrop
                    set.clear(R.id.title);
                    set.clear(R.id.backdrop);

                    // Ẩn/Hiện
                    set.setVisibility(R.id.backdrop, isValidUrl ? View.VISIBLE : View.GONE);
                    set.setVisibility(R.id.title, isValidUrl ? View.GONE : View.VISIBLE);

                    set.setAlpha(R.id.title, 1.0f);
                    set.setAlpha(R.id.backdrop, 1.0f);

                    // Whichever of backdrop and title is shown becomes the anchor for everything
                    // below it.
                    int targetId = isValidUrl ? R.id.backdrop : R.id.title;
                    int[] badgeIds = {R.id.imdb, R.id.year, R.id.rating, R.id.genre, R.id.cast_names};

                    // -2 là wrap_content; cạnh 3/4/6/7 là top/bottom/start/end
                    if (stateId == R.id.start_state) {
                        // In this call a target id of 0 is the parent, and a size of 0 is
                        // match-constraint. The logo is wrap-height with a fixed width; the text
                        // title is wrap-width.
                        set.constrainHeight(targetId, isValidUrl ? -2 : 0);
                        set.constrainWidth(targetId, isValidUrl ? backdropWidth : -2);
                        set.connect(targetId, 3, R.id.back, 4, spacing16 * 2);
                        set.connect(targetId, 6, 0, 6, spacing60);
                        set.connect(targetId, 7, R.id.content_end_guide, 6, 0);
                        set.constrainedWidth(targetId, true);
                        if (isValidUrl) {
                            // A logo is capped at half the screen width; on a 1920 px wide display
                            // that is 960 px.
                            int halfScreenWidth = getResources().getDisplayMetrics().widthPixels / 2;
                            set.constrainMaxWidth(targetId, halfScreenWidth);
                        }
                        set.constrainHeight(R.id.meta, -2);
                        set.connect(R.id.meta, 3, targetId, 4, isValidUrl ? spacing20 : spacing60);
                        set.connect(R.id.meta, 6, 0, 6, spacing60);
                        set.connect(R.id.meta, 7, R.id.content_end_guide, 6, 0);
                        set.constrainedWidth(R.id.meta, true);
                        // Each badge copies the live view's current visibility into the state, so
                        // badges hidden by bindMovie stay hidden; a badge missing from the layout
                        // is set GONE.
                        for (int badgeId : badgeIds) {
                            set.clear(badgeId);
                            set.constrainHeight(badgeId, -2);
                            set.constrainWidth(badgeId, -2);
                            View badge = motionLayout.findViewById(badgeId);
                            set.setVisibility(badgeId, badge != null ? badge.getVisibility() : View.GONE);
                            set.setAlpha(badgeId, 1.0f);
                        }
                        set.clear(R.id.badge_row);
                        set.constrainHeight(R.id.badge_row, -2);
                        set.constrainWidth(R.id.badge_row, -2);
                        set.setVisibility(R.id.badge_row, View.VISIBLE);
                        // The start state stacks the header top to bottom: title or logo, meta,
                        // badge row, gallery, tag, then the play or trailer button.
                        set.connect(R.id.badge_row, 3, R.id.meta, 4, spacing16);
                        set.connect(R.id.badge_row, 6, 0, 6, spacing60);
                        set.connect(R.id.badge_row, 7, R.id.content_end_guide, 6, 0);
                        set.constrainedWidth(R.id.badge_row, true);
                        set.connect(R.id.gallery_list, 3, R.id.badge_row, 4, spacing20);
                        set.connect(R.id.gallery_list, 6, 0, 6, spacing60);
                        set.connect(R.id.gallery_list, 7, R.id.content_end_guide, 6, 0);
                        set.connect(R.id.tag, 3, R.id.gallery_list, 4, spacing16);
                        set.connect(R.id.tag, 6, 0, 6, spacing60);
                        // The button row hangs under the tag from the play button when it is
                        // visible, otherwise from the trailer button, matching which one
                        // updateTrailerLayout left shown.
                        int anchorId = (playButton != null && playButton.getVisibility() == View.VISIBLE)
                                ? R.id.play : R.id.trailer;
                        set.connect(anchorId, 3, R.id.tag, 4, spacing60);
                        set.connect(anchorId, 6, 0, 6, spacing60);
                        set.connect(R.id.subtitle_text, 3, anchorId, 4, spacing16);
                        set.connect(R.id.subtitle_text, 6, 0, 6, spacing60);
                        // The resume row runs left to right on the subtitle's line: subtitle,
                        // progress container, current time, duration, progress bar.
                        set.connect(R.id.progress_container, 6, R.id.subtitle_text, 7, spacing20 / 2);
                        set.connect(R.id.progress_container, 3, R.id.subtitle_text, 3, 0);
                        set.connect(R.id.progress_container, 4, R.id.subtitle_text, 4, 0);
                        set.connect(R.id.current_time, 6, R.id.progress_container, 7, spacing20 / 2);
                        set.connect(R.id.current_time, 3, R.id.subtitle_text, 3, 0);
                        set.connect(R.id.duration_time, 6, R.id.current_time, 7, 0);
                        set.connect(R.id.duration_time, 3, R.id.subtitle_text, 3, 0);
                        set.connect(R.id.progress, 6, R.id.duration_time, 7, spacing20);
                        set.connect(R.id.progress, 3, R.id.subtitle_text, 3, 0);
                        set.connect(R.id.progress, 4, R.id.subtitle_text, 4, 0);
                        // Description is match-constraint height, so it fills the space between
                        // its top and bottom constraints; the gone margin keeps the 60 spacing
                        // when the subtitle is GONE.
                        set.constrainHeight(R.id.description, 0);
                        set.connect(R.id.description, 3, R.id.subtitle_text, 4, spacing60);
                        set.setGoneMargin(R.id.description, 3, spacing60);
                        set.connect(R.id.description, 6, 0, 6, spacing60);
                        set.connect(R.id.description, 7, R.id.content_end_guide, 6, 0);
                        set.connect(R.id.header_panel, 3, R.id.description, 4, spacing16);
                        set.connect(R.id.header_panel, 6, 0, 6, spacing60);
                        set.connect(R.id.header_panel, 7, R.id.content_end_guide, 6, 0);
                        set.connect(R.id.cast, 3, R.id.header_panel, 4, spacing80);
                        set.connect(R.id.cast, 6, 0, 6, spacing60);
                        set.connect(R.id.cast, 7, R.id.content_end_guide, 6, 0);
                        // In the start state the section list sits under the poster but fully
                        // transparent.
                        set.clear(R.id.section_list, 3);
                        set.connect(R.id.section_list, 3, R.id.poster, 4, 0);
                        set.setAlpha(R.id.section_list, 0.0f);
                        set.connect(R.id.section_list, 6, 0, 6, 0);
                        set.connect(R.id.section_list, 7, 0, 7, 0);
                    } else {
                        set.constrainHeight(targetId, -2);
                        set.constrainWidth(targetId, isValidUrl ? backdropWidth : -2);
                        set.clear(targetId, 3);
                        set.clear(targetId, 4);
                        set.connect(targetId, 3, R.id.back, 4, spacing16);
                        set.connect(targetId, 6, 0, 6, spacing60);
                        set.connect(targetId, 7, R.id.content_end_guide, 6, 0);
                        set.constrainedWidth(targetId, true);
                        set.clear(R.id.meta);
                        set.constrainHeight(R.id.meta, -2);
                        set.constrainWidth(R.id.meta, -2);
                        set.connect(R.id.meta, 3, targetId, 4, spacing80);
                        set.connect(R.id.meta, 6, 0, 6, spacing60);
                        set.connect(R.id.meta, 7, R.id.content_end_guide, 6, 0);
                        set.constrainedWidth(R.id.meta, true);
                        // Meta is hidden in the end state when the original name is blank.
                        set.setVisibility(R.id.meta, meta.trim().isEmpty() ? View.GONE : View.VISIBLE);
                        for (int badgeId : badgeIds) {
                            View badge = motionLayout.findViewById(badgeId);
                            set.constrainHeight(badgeId, -2);
                            set.constrainWidth(badgeId, -2);
                            set.setVisibility(badgeId, badge != null ? badge.getVisibility() : View.GONE);
                            set.setAlpha(badgeId, 1.0f);
                        }
                        set.clear(R.id.badge_row);
                        set.constrainHeight(R.id.badge_row, -2);
                        set.constrainWidth(R.id.badge_row, -2);
                        set.setVisibility(R.id.badge_row, View.VISIBLE);
                        set.connect(R.id.badge_row, 3, R.id.meta, 4, spacing20);
                        set.setGoneMargin(R.id.badge_row, 3, spacing20);
                        set.connect(R.id.badge_row, 6, 0, 6, spacing60);
                        set.connect(R.id.badge_row, 7, R.id.content_end_guide, 6, 0);
                        set.constrainedWidth(R.id.badge_row, true);
                        set.setVisibility(R.id.tag, View.GONE);
                        set.setVisibility(R.id.gallery_list, View.VISIBLE);
                        set.connect(R.id.gallery_list, 3, R.id.badge_row, 4, spacing20);
                        set.connect(R.id.gallery_list, 6, 0, 6, spacing60);
                        set.connect(R.id.gallery_list, 7, R.id.content_end_guide, 6, 0);
                        set.clear(R.id.description);
                        set.constrainHeight(R.id.description, 0);
                        set.constrainWidth(R.id.description, -2);
                        set.setVisibility(R.id.description, View.VISIBLE);
                        set.setAlpha(R.id.description, 1.0f);
                        set.connect(R.id.description, 3, R.id.gallery_list, 4, spacing20);
                        set.connect(R.id.description, 6, 0, 6, spacing60);
                        set.connect(R.id.description, 7, R.id.content_end_guide, 6, 0);
                        set.setVisibility(R.id.subtitle_text, View.GONE);
                        set.setVisibility(R.id.progress_container, View.GONE);
                        set.setVisibility(R.id.current_time, View.GONE);
                        set.setVisibility(R.id.duration_time, View.GONE);
                        set.setVisibility(R.id.progress, View.GONE);
                        set.clear(R.id.section_list, 3);
                        set.connect(R.id.section_list, 3, R.id.poster, 4, 0);
                        set.setAlpha(R.id.section_list, 1.0f);
                        // In the end state all six action buttons stay VISIBLE but transparent,
                        // matching what onViewCreated set.
                        int[] actionIds = {R.id.play, R.id.trailer, R.id.continue_btn, R.id.like, R.id.reminder, R.id.watchlist};
                        for (int actionId : actionIds) {
                            set.setVisibility(actionId, View.VISIBLE);
                            set.setAlpha(actionId, 0.0f);
                        }
                    }
                    motionLayout.updateState(stateId, set);
                }
            }

            // Applying the current state's set at once makes the new constraints take effect
            // without waiting for a transition.
            ConstraintSet current = motionLayout.getConstraintSet(motionLayout.getCurrentState());
            if (current != null) current.applyTo(motionLayout);

            if (titleText != null) {
                titleText.setVisibility(isValidUrl ? View.GONE : View.VISIBLE);
                titleText.setAlpha(1.0f);
            }
            if (backdropImage != null) {
                backdropImage.setVisibility(isValidUrl ? View.VISIBLE : View.GONE);
                backdropImage.setAlpha(1.0f);
            }
        } catch (Exception e) {
            Log.e("MovieDetailFragment", "applyTitleVisibility error", e);
        }
        motionLayout.requestLayout();
    }

    /**
     * Chuyển sang trạng thái end và thu gọn phần chi tiết
     */
    public final void showMinimalLayout() {
        // Starts a transition to the end state unless already there, and hides the detail text
        // immediately rather than waiting for the transition to finish.
        if (motionLayout == null) return;
        if (motionLayout.getCurrentState() != R.id.end_state) {
            motionLayout.transitionToEnd();
        }
        setDetailsVisible(true);
    }

    /**
     * Bind dữ liệu phim vào layout chi tiết.
     */
    public final void bindMovie(Movie m) {
        // Fills every header field from the movie. Each optional value that is missing or empty
        // hides its view in the motion states instead of showing blank text.
        this.movie = m;
        if (titleText != null) {
            String title = m.getDisplayTitle();
            if (title == null || title.trim().isEmpty()) {
                title = m.getName();
            }
            titleText.setText(title != null ? title : "");
        }
        if (metaText != null) {
            String meta = m.getOriginName() != null ? m.getOriginName() : "";
            metaText.setText(meta);
        }
        // The poster falls back to the thumbnail when the poster URL is null or empty; with
        // neither, the image view is left unchanged.
        String thumbUrl = m.getPoster();
        if (thumbUrl == null || thumbUrl.isEmpty()) {
            thumbUrl = m.getThumbnail();
        }
        if (posterImage != null && thumbUrl != null && !thumbUrl.isEmpty()) {
            Glide.with(requireContext())
                    .load(thumbUrl)
                    .centerCrop()
                    .into(posterImage);
        }
        applyTitleVisibility();
        if (descriptionText != null) {
            String description = m.getDescription() != null ? m.getDescription() : "";
            // Text containing an angle bracket is treated as HTML and reduced to plain text; other
            // text is shown as is.
            if (description.contains("<")) {
                description = Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT).toString();
            }
            descriptionText.setText(description);
        }
        // Sends a bookmark lookup for this movie id whenever one exists; the Bearer header is
        // added only with a token, and the reply goes to the callback built with code 1.
        if (movie != null && movie.getId() != null) {
            String movieId = movie.getId();
            String token = accessToken;
            MovieDetailCallback statusCallback = new MovieDetailCallback(this, 1);
            Request.Builder builder = new Request.Builder();
            builder.url("https://streaming.example/api/index.php/v2/library/bookmarks/" + movieId);
            builder.get();
            if (token != null && !token.isEmpty()) {
                builder.addHeader("Authorization", "Bearer ".concat(token));
            }
            Request request = builder.build();
            OkHttpClient client = api.client;
            client.newCall(request).enqueue(new ApiCallback(0, api, statusCallback));
        }
        // With applyToEndState false, VISIBLE here means visible in the start state and INVISIBLE
        // in the end state.
        setMotionVisibility(R.id.description, false, View.VISIBLE);
        if (hintText != null) {
            hintText.setText("");
            hintText.setVisibility(View.GONE);
        }
        if (castText != null) {
            String castStr = "";
            // Names are joined with commas after a fixed prefix; null casts and null names are
            // skipped. The loop stops after appending the name at index 5 or later, so at most six
            // names appear and the ellipsis follows whenever a sixth name is reached.
            if (casts != null && !casts.isEmpty()) {
                StringBuilder sb = new StringBuilder("Diễn viên: ");
                for (int i = 0; i < casts.size(); i++) {
                    Cast cast = casts.get(i);
                    if (cast != null && cast.getName() != null) {
                        if (sb.length() > "Diễn viên: ".length()) sb.append(", ");
                        sb.append(cast.getName());
                        if (i >= 5) {
                            sb.append("...");
                            break;
                        }
                    }
                }
                castStr = sb.toString();
            }
            castText.setText(castStr);
            // Ẩn dòng diễn viên nếu không có diễn viên
            setMotionVisibility(R.id.cast, false, castStr.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (statusBadge != null) {
            String status = m.getStatus();
            String text = status != null ? status.trim() : "";
            // One fixed status text is treated as empty, so the badge is hidden for it just as for
            // a null status.
            if ("Đang cập nhật".equalsIgnoreCase(text)) text = "";
            statusBadge.setText(text);
            statusBadge.setVisibility(!text.isEmpty() ? View.VISIBLE : View.GONE);
        }

        if (runtimeText != null) {
            String runtimeRaw = m.getEpisodeTime();
            String runtimeStr = "";
            if (runtimeRaw != null) {
                // Không phải số phút thì hiển thị nguyên chuỗi
                runtimeStr = runtimeRaw;
                try {
                    // Parsed as minutes: 135 gives 2h 15m, 45 gives 45m, and 0 gives an empty
                    // string, which hides the view.
                    int minutes = Integer.parseInt(runtimeRaw);
                    int hours = minutes / 60;
                    int minutePart = minutes % 60;
                    if (hours > 0) {
                        runtimeStr = hours + "h " + minutePart + "m";
                    } else if (minutePart > 0) {
                        runtimeStr = minutePart + "m";
                    } else {
                        runtimeStr = "";
                    }
                } catch (Exception ignored) {}
            }
            runtimeText.setText(runtimeStr);
            runtimeText.setVisibility(runtimeStr.isEmpty() ? View.GONE : View.VISIBLE);
        }
        View statusContainer = motionLayout != null ? motionLayout.findViewById(R.id.status_container) : null;
        View metaContainer = motionLayout != null ? motionLayout.findViewById(R.id.meta_container) : null;
        // statusContainer luôn ẩn
        if (statusContainer != null) statusContainer.setVisibility(View.GONE);
        // The meta container shows only when both status and runtime are visible, while the header
        // panel shows when either one is.
        boolean hasStatus = statusBadge != null && statusBadge.getVisibility() == View.VISIBLE;
        boolean hasRuntime = runtimeText != null && runtimeText.getVisibility() == View.VISIBLE;
        if (metaContainer != null) {
            metaContainer.setVisibility((hasStatus && hasRuntime) ? View.VISIBLE : View.GONE);
        }

        setMotionVisibility(R.id.header_panel, false, (hasStatus || hasRuntime) ? View.VISIBLE : View.GONE);

        if (imdbText != null) {
            String imdb = m.getImdbRating();
            if (imdb != null && !imdb.isEmpty()) {
                imdbText.setText("IMDB " + imdb);
                setMotionVisibility(R.id.imdb, true, View.VISIBLE);
            } else {
                setMotionVisibility(R.id.imdb, true, View.GONE);
            }
        }

        if (yearText != null) {
            String year = m.getPublishYear() != null ? String.valueOf(m.getPublishYear()) : null;
            if (year != null && !year.isEmpty()) {
                yearText.setText(year);
                setMotionVisibility(R.id.year, true, View.VISIBLE);
            } else {
                setMotionVisibility(R.id.year, true, View.GONE);
            }
        }

        if (ratingText != null) {
            String quality = m.getQuality();
            if (quality != null && !quality.isEmpty()) {
                ratingText.setText(quality);
                setMotionVisibility(R.id.rating, true, View.VISIBLE);
            } else {
                setMotionVisibility(R.id.rating, true, View.GONE);
            }
        }

        if (tagText != null) {
            String language = m.getEpisodeCurrent();
            if (language != null && !language.isEmpty()) {
                tagText.setText(language);
                setMotionVisibility(R.id.tag, true, View.VISIBLE);
            } else {
                setMotionVisibility(R.id.tag, true, View.GONE);
            }
        }


        // The mapper's first value fills the genre view and its second fills the cast-names view;
        // each is hidden when null or blank.
        StateHolder infoPair = MovieInfoMapper.buildInfoPair(m);
        bindTextOrHide(genreText, (String) infoPair.first);
        bindTextOrHide(castNamesText, (String) infoPair.second);
        // Ẩn producer và country
        bindTextOrHide(producerText, null);
        bindTextOrHide(countryText, null);
        // Trailer layout and title visibility run last because both read visibility that the steps
        // above set.
        updateTrailerLayout();
        applyTitleVisibility();
    }

    /**
     * Text is set even when it will be hidden; whitespace-only text is set but counts as empty, so
     * the view is GONE in both states.
     */
    public final void bindTextOrHide(RoTextView view, String text) {
        if (view == null) {
            return;
        }
        view.setText(text != null ? text : "");
        setMotionVisibility(view.getId(), true, text != null && !text.trim().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Nhóm các tập theo mùa rồi theo server, chọn mùa/server mặc định.
     */
    public final void groupEpisodes() {
        // Rebuilds the season/server grouping from the episode list each call. A missing season
        // number counts as season 1, and a missing server uses a fixed default name.
        seasons.clear();
        seasonKeys.clear();
        for (Episode episode : episodes) {
            if (episode != null) {
                int season = episode.getSeasonNumber() != null ? episode.getSeasonNumber() : 1;
                String server = episode.getServer() != null ? episode.getServer() : "Mặc định";
                Map<String, List<Episode>> serverMap = seasons.get(season);
                if (serverMap == null) {
                    serverMap = new LinkedHashMap<>();
                    seasons.put(season, serverMap);
                }
                List<Episode> eps = serverMap.get(server);
                if (eps == null) {
                    eps = new ArrayList<>();
                    serverMap.put(server, eps);
                }
                eps.add(episode);
            }
        }
        // After sorting, seasonKeys[0] is the lowest season; with seasons 3 and 1 the first choice
        // is season 1.
        seasonKeys.addAll(seasons.keySet());
        Collections.sort(seasonKeys);
        if (selectedSeason == -1 && !seasonKeys.isEmpty()) {
            selectedSeason = seasonKeys.get(0);
        }
        // A server that still exists in the chosen season is kept; an empty or unknown one is
        // replaced by the first server inserted for that season.
        String currentServer = selectedServer;
        if (selectedSeason != -1) {
            Map<String, List<Episode>> serverMap = seasons.get(selectedSeason);
            if (serverMap != null && !serverMap.isEmpty()) {
                if (currentServer == null || currentServer.isEmpty() || !serverMap.containsKey(currentServer)) {
                    selectedServer = serverMap.keySet().iterator().next();
                }
            }
        }
        // The label depends on the selected season and server, so it is refreshed after they are
        // settled.
        refreshSourceLabel();
    }

    /**
     * Đóng fragment
     */

    public final void closeFragment(View rootView) {
        // The exiting flag makes this run at most once, even when back is pressed again while
        // removal is pending.
        if (exiting) {
            return;
        }
        exiting = true;
        final View currentRoot = rootView;
        if (currentRoot != null && focusListener != null) {
            ViewTreeObserver observer = currentRoot.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnGlobalFocusChangeListener(focusListener);
            }
            focusListener = null;
        }
        handler.removeCallbacksAndMessages(null);
        if (motionLayout != null) {
            motionLayout.setTransitionListener(null);
            // Interaction is turned off so no touch or key starts a new transition on a screen
            // that is closing.
            motionLayout.setInteractionEnabled(false);
            motionLayout.clearAnimation();
        }

        releaseRecycler(sectionList);
        releaseRecycler(galleryList);
        releaseRecycler(similarList);
        releaseRecycler(recommendList);
        // Animations are cancelled before the root is hidden, so nothing redraws it after it turns
        // invisible.
        releaseView(currentRoot);

        // Đảm bảo không còn focus trước khi remove
        if (currentRoot != null) {
            // Focus is cleared and the root made transparent and invisible, so no focused control
            // or frame of it remains on screen before removal.
            currentRoot.clearFocus();

            currentRoot.setAlpha(0f);
            currentRoot.setVisibility(View.INVISIBLE);
            currentRoot.invalidate();
            ViewParent parent = currentRoot.getParent();
            if (parent instanceof View) {
                ((View) parent).invalidate();
            }
        }

        // When the root is attached, the TaskRunnable is posted for the next animation frame so
        // the hide above is drawn first; otherwise it runs at once.
        final Runnable removeFragment = new TaskRunnable(this, currentRoot, 18, false);
        if (currentRoot != null && currentRoot.isAttachedToWindow()) {
            currentRoot.postOnAnimation(removeFragment);
        } else {
            removeFragment.run();
        }
    }

    /* ===================== PLAY / EPISODE ===================== */

    /**
     * Phát tập phim từ danh sách episode.
     */
    public final void playEpisode(boolean startOver) {
        // Does nothing without a movie or an attached context.
        if (movie == null || getContext() == null) return;

        // Picks the first episode of the selected server in the selected season, or of the first
        // server when none is selected. If the selected server has no list in that season, no
        // episode is picked and the slug branch below is used.
        Map<String, List<Episode>> serverMap = seasons.get(selectedSeason);
        Episode selectedEp = null;

        if (serverMap != null && !serverMap.isEmpty()) {
            String keyToUse = (selectedServer != null && !selectedServer.isEmpty())
                    ? selectedServer
                    : serverMap.keySet().iterator().next();

            List<Episode> eps = serverMap.get(keyToUse);
            if (eps != null && !eps.isEmpty()) {
                selectedEp = eps.get(0);
            }
        }

        Intent intent;
        if (selectedEp != null && selectedEp.getId() != null) {
            // Có tập: truyền PlayerData
            PlayerData data = new PlayerData();
            data.setMovieId(movie.getId());
            data.setMovieTitle(movie.getName());
            data.setMovieSlug(movie.getSlug());
            data.setType(movie.getType());
            data.setEpisodeId(String.valueOf(selectedEp.getId()));
            data.setEpisodeSlug(selectedEp.getSlug());
            data.setEpisodeName(selectedEp.getName());
            data.setServerName(selectedEp.getServer() != null ? selectedEp.getServer() : selectedServer);
            data.setSeasonNumber(selectedEp.getSeasonNumber());

            if (serverMap != null && !serverMap.isEmpty()) {
                data.setServerList(new ArrayList<>(serverMap.keySet()));
            }
            intent = new Intent(requireContext(), PlayerActivity.class);
            intent.putExtra("EXTRA_PLAYER", data);

        } else if (movie.getSlug() != null) {
            // Movie dùng slug + "latest"
            intent = new Intent(requireContext(), PlayerActivity.class);
            intent.putExtra("movieSlug", movie.getSlug());
            intent.putExtra("episodeId", "latest");

        } else {
            // Movie chỉ có dữ liệu gốc -> dùng extra_movie
            intent = new Intent(requireContext(), PlayerActivity.class);
            intent.putExtra("extra_movie", movie);
        }
        // The start-over flag is added on top of whichever intent was built; the continue button
        // passes true and the play button false.
        if (startOver) {
            intent.putExtra("extra_force_start_over", true);
        }
        startActivity(intent);
    }

    public final void setDetailsVisible(boolean show) {
        // show true hides the header panel, cast line and tag as INVISIBLE with alpha 0, so they
        // keep their space while the description shrinks to two lines.
        float alpha = show ? 0f : 1f;
        View[] nodes = new View[] { headerPanel, castText, tagText };

        for (View node : nodes) {
            if (node != null) {
                node.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
                node.setAlpha(alpha);
            }
        }

        if (descriptionText != null) {
            descriptionText.setMaxLines(show ? 2 : 3);
            // The description stays visible only while it has text, whatever show is.
            descriptionText.setVisibility(descriptionText.length() > 0 ? View.VISIBLE : View.GONE);
            descriptionText.setAlpha(1f);
        }

        View[] infoGroup = new View[] {
                metaText, imdbText, yearText, ratingText,
                genreText, castNamesText, galleryList
        };
        for (View view : infoGroup) {
            if (view != null) view.setAlpha(1f);
        }

        // The resume row is shown only when the details are not collapsed, and only if it has
        // text.
        setSubtitleVisibility(!show);

        // Every action button is made visible and focusable in both cases, including the trailer
        // button made unfocusable in onViewCreated.
        View[] actionButtons = new View[] { playButton, continueButton, favoriteButton, reminderButton, bookmarkButton, trailerButton };
        for (View button : actionButtons) {
            if (button != null) {
                button.setVisibility(View.VISIBLE);
                button.setFocusable(true);
                button.setFocusableInTouchMode(true);
            }
        }
    }

    /**
     * Chooses between the normal button row and the trailer-only row, re-anchors the bookmark
     * button, and fills the resume row from the movie's continue data. Returns early without a
     * movie.
     */
    public final void updateTrailerLayout() {
        if (movie == null) return;

        boolean isTrailerOnly = false;
        if (movie.getEpisodeCurrent() != null) {
            // A movie counts as trailer-only when its current-episode text contains trailer in
            // lowercase.
            isTrailerOnly = movie.getEpisodeCurrent().toLowerCase().contains("trailer");
        }

        int margin0 = 0;

        // Trailer-only swaps play and like for trailer and reminder, and the bookmark button moves
        // to sit 24 margin units right of reminder, top-aligned with trailer in the start state.
        if (isTrailerOnly) {
            setMotionVisibility(R.id.play, true, View.GONE);
            setMotionVisibility(R.id.like, true, View.GONE);
            setMotionVisibility(R.id.trailer, true, View.VISIBLE);
            setMotionVisibility(R.id.reminder, true, View.VISIBLE);
            if (motionLayout != null) {
                int margin24 = (int) getResources().getDimension(R.dimen.margin_24);
                ConstraintSet start = motionLayout.getConstraintSet(R.id.start_state);
                if (start != null) {
                    start.connect(R.id.watchlist, 6, R.id.reminder, 7, margin24);
                    start.connect(R.id.watchlist, 3, R.id.trailer, 3, margin0);
                }
                ConstraintSet end = motionLayout.getConstraintSet(R.id.end_state);
                if (end != null) {
                    end.connect(R.id.watchlist, 6, R.id.reminder, 7, margin24);
                }
            }
        } else {
            setMotionVisibility(R.id.play, true, View.VISIBLE);
            setMotionVisibility(R.id.like, true, View.VISIBLE);
            setMotionVisibility(R.id.trailer, true, View.GONE);
            setMotionVisibility(R.id.reminder, true, View.GONE);
            if (motionLayout != null) {
                int margin24 = (int) getResources().getDimension(R.dimen.margin_24);
                ConstraintSet start = motionLayout.getConstraintSet(R.id.start_state);
                if (start != null) {
                    start.connect(R.id.watchlist, 6, R.id.like, 7, margin24);
                    start.connect(R.id.watchlist, 3, R.id.play, 3, margin0);
                }
                ConstraintSet end = motionLayout.getConstraintSet(R.id.end_state);
                if (end != null) {
                    end.connect(R.id.watchlist, 6, R.id.like, 7, margin24);
                }
            }
        }
        setMotionVisibility(R.id.watchlist, true, View.VISIBLE);

        // Position and duration are treated as seconds: both must be above zero for the resume row
        // and continue button to appear.
        float position = movie.getContinuePosition();
        float duration = movie.getContinueDuration();
        boolean hasTimeData = (position > 0 && duration > 0);
        int displaySubtitle = hasTimeData ? View.VISIBLE : View.GONE;
        if (subtitleText != null) subtitleText.setVisibility(displaySubtitle);
        if (progressContainer != null) progressContainer.setVisibility(displaySubtitle);
        if (currentTimeText != null) currentTimeText.setVisibility(displaySubtitle);
        if (durationText != null) durationText.setVisibility(displaySubtitle);
        if (progressBar != null) progressBar.setVisibility(displaySubtitle);

        if (!hasTimeData) {
            if (playButton != null) playButton.setText(R.string.play);
            if (continueButton != null) {
                setMotionVisibility(R.id.continue_btn, true, View.GONE);
            }
        } else {
            // Scaled to milliseconds for formatTime, so a position of 1830.5 becomes 1830500 ms
            // and shows as 30:30.
            long posMs = (long) (position * 1000L);
            long durMs = (long) (duration * 1000L);
            if (currentTimeText != null) currentTimeText.setText(formatTime(posMs));
            if (durationText != null) durationText.setText(formatTime(durMs));
            if (progressBar != null) {
                // Percent of the duration clamped to 0..100; 600 of 2400 gives 25, and a position
                // past the duration shows 100.
                int percent = (int) ((position / duration) * 100f);
                if (percent < 0) percent = 0;
                if (percent > 100) percent = 100;
                progressBar.setProgress(percent);
            }
            boolean isSeries = isSeriesType(movie);
            // A series with a continue episode labels both buttons and the subtitle with that
            // episode; otherwise the buttons get the generic start-over and continue labels and
            // the subtitle is cleared.
            if (isSeries && movie.getContinueEpisode() != null && !movie.getContinueEpisode().isEmpty()) {
                String episodeText = "Xem tiếp tập " + movie.getContinueEpisode();
                if (playButton != null) playButton.setText(episodeText);
                if (continueButton != null) continueButton.setText(episodeText);
                if (subtitleText != null) {
                    subtitleText.setText(getString(R.string.movie_continue_episode_format, movie.getContinueEpisode()));
                }
            } else {
                if (playButton != null) playButton.setText(R.string.play_from_start);
                if (continueButton != null) continueButton.setText(R.string.continue_watching);
                if (subtitleText != null) subtitleText.setText("");
            }
            if (continueButton != null) {
                setMotionVisibility(R.id.continue_btn, true, View.VISIBLE);
            }
        }
        // Button visibility has just changed, so the left/right focus chain is rebuilt.
        updateFocusChain();
    }

    /**
     * Links the visible action buttons into one left-to-right focus chain in fixed order; hidden
     * buttons are skipped.
     */
    public final void updateFocusChain() {
        List<View> chain = new ArrayList<>();

        if (playButton != null && playButton.getVisibility() == View.VISIBLE)
            chain.add(playButton);
        if (trailerButton != null && trailerButton.getVisibility() == View.VISIBLE)
            chain.add(trailerButton);
        if (continueButton != null && continueButton.getVisibility() == View.VISIBLE)
            chain.add(continueButton);
        if (favoriteButton != null && favoriteButton.getVisibility() == View.VISIBLE)
            chain.add(favoriteButton);
        if (reminderButton != null && reminderButton.getVisibility() == View.VISIBLE)
            chain.add(reminderButton);
        if (bookmarkButton != null && bookmarkButton.getVisibility() == View.VISIBLE)
            chain.add(bookmarkButton);

        for (int i = 0; i < chain.size(); i++) {
            View current = chain.get(i);

            // The ends point to themselves, so focus stops at the edges. With play, continue and
            // bookmark visible, play goes left to itself and right to continue, and bookmark goes
            // right to itself.
            int leftId = (i > 0)
                    ? chain.get(i - 1).getId()
                    : current.getId();

            int rightId = (i < chain.size() - 1)
                    ? chain.get(i + 1).getId()
                    : current.getId();

            current.setNextFocusLeftId(leftId);
            current.setNextFocusRightId(rightId);
        }

        // Up from the section list goes to the first visible button, or to the play id when none
        // is visible.
        if (sectionList != null) {
            int firstButtonId = chain.isEmpty()
                    ? R.id.play
                    : chain.get(0).getId();
            sectionList.setNextFocusUpId(firstButtonId);
        }
    }

    /**
     * Đặt focus vào nút chính: trailer nếu là phim trailer, không thì nút phát, cuối cùng là nút back.
     */
    public final void focusPrimaryButton() {
        // Picks the button matching the trailer-only check, then play, then trailer, then back;
        // skipped when the fragment is not attached.
        if (!isAdded()) {
            return;
        }
        boolean isTrailer = movie != null && movie.getEpisodeCurrent() != null
                ? movie.getEpisodeCurrent().toLowerCase(Locale.US).contains("trailer") : false;
        View target;
        if (isTrailer) {
            target = trailerButton != null && trailerButton.getVisibility() == View.VISIBLE ? trailerButton : null;
        } else {
            target = playButton != null && playButton.getVisibility() == View.VISIBLE ? playButton : null;
        }
        if (target == null) {
            target = playButton != null && playButton.getVisibility() == View.VISIBLE ? playButton : null;
        }
        if (target == null) {
            target = trailerButton != null && trailerButton.getVisibility() == View.VISIBLE ? trailerButton : null;
        }
        if (target == null) {
            target = backButton;
        }
        if (target != null) {
            // The target is made focusable first because requestFocus does nothing on a view that
            // is not focusable.
            if (!target.isFocusable()) {
                target.setFocusable(true);
            }
            target.requestFocus();
        }
    }


    /* ===================== HELPERS ===================== */

    public final void updateFocusDownLinks() {
        // Nối focus xuống section_list cho các nút hành động
        if (playButton != null) playButton.setNextFocusDownId(R.id.section_list);
        if (trailerButton != null) trailerButton.setNextFocusDownId(R.id.section_list);
        if (favoriteButton != null) favoriteButton.setNextFocusDownId(R.id.section_list);
        if (reminderButton != null) reminderButton.setNextFocusDownId(R.id.section_list);
        if (bookmarkButton != null) bookmarkButton.setNextFocusDownId(R.id.section_list);

        // Khi đang ở section_list, nếu nhấn Nút Lên, phải về playButton
        // Còn nút lên trên của section_list sẽ dựa vào updateFocusChain()

        if (sectionList != null) {
            // This up link is a default; updateFocusChain, called next, replaces it with the first
            // visible button.
            sectionList.setNextFocusUpId(R.id.play);
        }

        updateFocusChain();

    }

    /**
     * True when ancestor is child itself or any View up its parent chain; the walk stops with
     * false at the first parent that is not a View.
     */
    public static boolean isDescendant(View child, View ancestor) {
        if (child == null || ancestor == null) return false;
        if (child == ancestor) return true;

        ViewParent parent = child.getParent();
        while (parent != null) {
            if (parent == ancestor) {
                return true;
            }
            if (!(parent instanceof View)) {
                return false;
            }
            parent = parent.getParent();
        }
        return false;
    }

    // Cập nhật UI cho nút Yêu thích / Nhắc nhở dựa trên danh sách slug đã thích
    public final void updateFavoriteLabels() {
        // Both labels follow one flag: whether this slug is in the static bookmarked-slug set, so
        // both buttons always change together.
        if (movie == null || movie.getSlug() == null) return;

        // Kiểm tra slug có trong danh sách đã like không
        boolean isLiked = MovieApiService.bookmarkedSlugs.contains(movie.getSlug());

        if (favoriteButton != null) {
            favoriteButton.setText(isLiked ? "Đã thích" : "Thích");
        }
        if (reminderButton != null) {
            reminderButton.setText(isLiked ? "Đã đặt" : "Nhắc nhở");
        }
    }

    /**
     * Rebuilds the section rows in fixed order: episodes (only with a movie), cast, then extras;
     * empty lists add no row.
     */
    public final void refreshSections() {
        if (sectionAdapter == null) return;

        ArrayList<DetailSection> sections = new ArrayList<>();

        if (movie != null && !this.episodes.isEmpty()) {
            sections.add(new DetailSection(0));
        }

        if (!this.casts.isEmpty()) {
            sections.add(new DetailSection(1));
        }

        if (!this.extras.isEmpty()) {
            sections.add(new DetailSection(2));
        }

        // The adapter's own list is cleared and refilled in place, then fully refreshed, so any
        // view holder position from before this call is stale.
        ArrayList items = (ArrayList) sectionAdapter.items;
        items.clear();
        items.addAll(sections);
        sectionAdapter.notifyDataSetChanged();
        // Đảm bảo chuỗi focus được tạo lại khi danh sách thay đổi
        updateFocusDownLinks();
    }

    /**
     * Uses the longest episode list among the servers of the selected season, so servers with 12
     * and 10 episodes give 12. More than one shows the episode-count label, exactly one shows the
     * source label, and zero hides it.
     */
    public final void refreshSourceLabel() {
        if (sourceLabel == null) return;

        int count = 0;

        Map<String, List<Episode>> serverMap = seasons.get(selectedSeason);
        if (serverMap != null) {
            for (List<Episode> eps : serverMap.values()) {
                if (eps != null) {
                    count = Math.max(count, eps.size());
                }
            }
        }

        // 1. Cập nhật chữ
        sourceLabel.setText((count > 1) ? ("Danh sách tập · " + count + " tập") : "Nguồn phát");

        // 2. Reset màu sắc về trắng & Alpha full
        sourceLabel.setTextColor(Color.WHITE);
        sourceLabel.setAlpha(1f);

        // 3. Ẩn khi không có tập nào
        sourceLabel.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes a visibility into the start state, into the end state, and onto the live view, so a
     * later transition keeps it. Does nothing when the MotionLayout is gone.
     */
    public final void setMotionVisibility(int viewId, boolean applyToEndState, int visibility) {
        if (motionLayout == null) return;
        // Any value other than VISIBLE or GONE is stored in the start state as INVISIBLE.
        int mVisibility = (visibility == View.VISIBLE) ? View.VISIBLE : (visibility == View.GONE ? View.GONE : View.INVISIBLE);

        try {
            // 1. Áp dụng cho state chuẩn
            ConstraintSet start = motionLayout.getConstraintSet(R.id.start_state);
            if (start != null) {
                start.setVisibility(viewId, mVisibility);
                motionLayout.updateState(R.id.start_state, start);
            }

            // 2. Áp dụng cho end_state (Chỉ làm khi applyToEndState = true)
            if (applyToEndState) {
                ConstraintSet end = motionLayout.getConstraintSet(R.id.end_state);
                if (end != null) {
                    end.setVisibility(viewId, mVisibility);

                    // Ghi lại state đã sửa
                    motionLayout.updateState(R.id.end_state, end);
                }
            } else {
                // 3. Nếu không áp dụng cho end_state, ẩn view ở end_state (GONE hoặc INVISIBLE)
                ConstraintSet end = motionLayout.getConstraintSet(R.id.end_state);
                if (end != null) {
                    // With applyToEndState false the view never shows in the end state: GONE stays
                    // GONE and anything else becomes INVISIBLE.
                    end.setVisibility(viewId, visibility == View.GONE ? View.GONE : View.INVISIBLE);
                    motionLayout.updateState(R.id.end_state, end);
                }
            }

            // 4. Cập nhật thực tế view
            View target = motionLayout.findViewById(viewId);
            if (target != null) {
                // The live view gets the raw value passed in, not the normalized one.
                target.setVisibility(visibility);
            }
        } catch (Exception e) {
            // A failure while editing states is logged with the view id, and any step not yet
            // reached is skipped.
            Log.w("MovieDetailFragment", "setMotionVisibility failed for " + viewId, e);
        }
    }

    /**
     * Returns "" for null or whitespace-only input, otherwise the trimmed text.
     */
    public static String trimOrEmpty(String value) {
        if (value == null) {
            return "";
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? "" : trimmed;
    }

    // Lưu phim vào bookmark của người dùng
    public final void addToBookmarks() {
        // Requires a slug, then a token; without a token a login toast is shown and nothing is
        // sent.
        if (movie == null || movie.getSlug() == null || movie.getSlug().isEmpty()) return;
        if (accessToken == null || accessToken.isEmpty()) {
            Toast.makeText(requireContext(), "Vui lòng đăng nhập để lưu phim", Toast.LENGTH_SHORT).show();
            return;
        }
        Movie current = movie;
        MovieDetailCallback saveCallback = new MovieDetailCallback(this, 3);
        WatchProgressApi libraryApi = new WatchProgressApi();
        // The request is sent only when both slug and name are non-blank; otherwise the save
        // callback's error path runs right away with a message.
        if (current != null && !WatchProgressApi.isBlank(current.getSlug()) && !WatchProgressApi.isBlank(current.getName())) {
            libraryApi.fetchAsync("/library/bookmarks", new StateHolder(libraryApi, current, saveCallback, 12, false));
        } else {
            saveCallback.onError("Thiếu thông tin phim để lưu.");
        }
    }
}
