/*
 * Shows a paged grid of movies for a category, topic, movie type, language version or named shelf,
 * with filter groups above it. onCreate turns the arguments and any saved bundle into type, slug,
 * title, the three filter enums and the restored position and motion progress. onViewCreated wires
 * the views, builds the filter groups for the current type, restores the motion layout, then
 * either fetches page 1 or redisplays the cached shelfItems. fetchMovies builds an OkHttp request
 * for the type and enqueues it. Results and errors come back through showResults and showError,
 * which post to the UI thread. selectedPosition, motionProgress and focusedId are captured in
 * onDestroyView so a recreated view can restore them.
 */
package com.alsavel.androidtv.view.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.Fragment;

import app.home.ui.MovieAdapter;
import com.rubensousa.dpadrecyclerview.ParentAlignment;
import com.rubensousa.dpadrecyclerview.ChildAlignment;
import androidx.navigation.Navigation;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import tasks.PositionRunnable;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.api.ApiCallback;
import com.alsavel.androidtv.api.MovieApiService;
import com.alsavel.androidtv.common.MovieType;
import com.alsavel.androidtv.common.OrderType;
import com.alsavel.androidtv.common.SubtitleType;
import com.alsavel.androidtv.model.FilterGroup;
import com.alsavel.androidtv.model.FilterOption;
import com.alsavel.androidtv.model.Genre;
import com.alsavel.androidtv.model.Topic;
import com.alsavel.androidtv.view.RoBackButton;
import com.alsavel.androidtv.view.RoLabelTextView;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;
import com.rubensousa.dpadrecyclerview.layoutmanager.PivotLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class TopicFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument keys read in onCreate.
     */
    private static final String ARG_GENRE = "genre";
    private static final String ARG_MOVIE_TYPE = "movieType";
    private static final String ARG_ORDER = "order";
    private static final String ARG_SUBTITLE_TYPE = "subtitleType";
    private static final String ARG_TOPIC = "topic";
    private static final String ARG_TYPE = "type";
    /**
     * Bundle keys for the selected grid position and the motion layout progress.
     */
    private static final String KEY_SELECTED = "topicSelectedPosition";
    private static final String KEY_MOTION = "topicMotionProgress";
    public RoBackButton backButton;
    public RoLabelTextView titleLabel;
    public DpadRecyclerView primaryList;
    public DpadRecyclerView filterList;
    public ImageView posterImage;
    public RoLabelTextView emptyLabel;
    public MovieAdapter shelfAdapter;
    /**
     * Owned by the fragment rather than the view, so after the view is recreated onViewCreated can
     * show these items without refetching. The MovieAdapter is built on this same list.
     */
    public final ArrayList shelfItems = new ArrayList();
    public final MovieApiService apiClient = new MovieApiService();
    public MotionLayout motionLayout;
    public View loadingOverlay;
    public ObjectAnimator alphaAnimator;
    /**
     * Id of the motion layout child that had focus when the view was destroyed. Only the
     * back-button id triggers a focus request in onViewCreated.
     */
    public int focusedId;
    public String slug;
    public String title;
    public String type;
    public float motionProgress;
    public int page;
    public int totalPages;
    public boolean loading;
    public MovieType movieType;
    public OrderType orderType;
    public SubtitleType subtitleType;
    /**
     * -1 means no saved selection. scrollToSelected clamps it into the valid range.
     */
    public int selectedPosition;

    /**
     * Defaults used when there are no arguments or saved state: no filters, back button focused,
     * motion at start, page 1.
     */
    public TopicFragment() {
        movieType = MovieType.NONE;
        orderType = OrderType.NONE;
        subtitleType = SubtitleType.NONE;
        selectedPosition = -1;
        focusedId = R.id.backButton;
        motionProgress = 0f;
        page = 1;
        totalPages = 1;
        loading = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved values replace the constructor defaults, and the defaults are reused as fallbacks
        // for missing keys.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(KEY_SELECTED, -1);
            motionProgress = savedInstanceState.getFloat(KEY_MOTION, 0f);
        }
        if (getArguments() != null) {
            title = getArguments().getString("title");
            Genre genre = getArguments().getParcelable(ARG_GENRE);
            Topic topic = getArguments().getParcelable(ARG_TOPIC);
            // Each enum is replaced only when its key is present, so a missing key keeps NONE.
            if (getArguments().containsKey(ARG_MOVIE_TYPE)) {
                movieType = (MovieType) getArguments().getSerializable(ARG_MOVIE_TYPE);
            }
            if (getArguments().containsKey(ARG_ORDER)) {
                orderType = (OrderType) getArguments().getSerializable(ARG_ORDER);
            }
            if (getArguments().containsKey(ARG_SUBTITLE_TYPE)) {
                subtitleType = (SubtitleType) getArguments().getSerializable(ARG_SUBTITLE_TYPE);
            }
            // An explicit type and slug pair, which a Genre or Topic argument below overrides.
            if (getArguments().containsKey(ARG_TYPE)) {
                type = getArguments().getString(ARG_TYPE);
                slug = getArguments().getString("slug");
            }
            // A Genre wins over a Topic, and either one overrides type and slug. An explicit
            // "title" argument is kept over the model's name.
            if (genre != null) {
                type = "category";
                slug = genre.getSlug();
                if (title == null) {
                    title = genre.getName();
                }
            } else if (topic != null) {
                type = "topic";
                slug = topic.getSlug();
                if (title == null) {
                    title = topic.getName();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The "user_is_premium" flag in the "auth" preferences only picks the background color.
        boolean isPremium = requireContext().getSharedPreferences("auth", Context.MODE_PRIVATE)
                .getBoolean("user_is_premium", false);
        if (isPremium) {
            view.setBackgroundResource(R.color.bg_premium_home);
        } else {
            view.setBackgroundResource(R.color.bg_home);
        }

        backButton = view.findViewById(R.id.backButton);
        titleLabel = view.findViewById(R.id.titleLabel);
        primaryList = view.findViewById(R.id.primaryList);
        filterList = view.findViewById(R.id.filterList);
        posterImage = view.findViewById(R.id.posterImage);
        emptyLabel = view.findViewById(R.id.emptyLabel);
        motionLayout = view.findViewById(R.id.topicMotionLayout);
        loadingOverlay = view.findViewById(R.id.loadingOverlay);

        // TopicMovieClickListener wraps this fragment. A separate instance of the same class is
        // given to the filter adapter below.
        shelfAdapter = new MovieAdapter(shelfItems, true, 10, new TopicMovieClickListener(this));
        primaryList.setAdapter(shelfAdapter);

        // Shelves get no filters. For other types, a group is omitted when the type already fixes
        // that value: "type" drops the movie-kind group and "language" drops the version group.
        // For example, a "category" with orderType NONE gets three groups with "latest"
        // preselected, because both NONE and LATEST mark it.
        if ("shelf".equals(type)) {
            filterList.setVisibility(View.GONE);
        } else if (filterList != null) {
            ArrayList filterGroups = new ArrayList();
            if (!"type".equals(type)) {
                filterGroups.add(new FilterGroup("Loại phim", Arrays.asList(
                        new FilterOption("Tất cả", "movie_none", movieType == MovieType.NONE),
                        new FilterOption("Phim bộ", "series", movieType == MovieType.SERIES),
                        new FilterOption("Phim lẻ", "movie", movieType == MovieType.MOVIE))));
            }
            filterGroups.add(new FilterGroup("Sắp xếp", Arrays.asList(
                    new FilterOption("Mới nhất", "latest", orderType == OrderType.NONE || orderType == OrderType.LATEST),
                    new FilterOption("Hot", "hot", orderType == OrderType.HOT),
                    new FilterOption("Lượt xem", "top_view", orderType == OrderType.TOP_VIEW))));
            if (!"language".equals(type)) {
                filterGroups.add(new FilterGroup("Phiên bản", Arrays.asList(
                        new FilterOption("Tất cả", "subtitle_none", subtitleType == SubtitleType.NONE),
                        new FilterOption("Phụ đề", "pd", subtitleType == SubtitleType.PD),
                        new FilterOption("Lồng tiếng", "lt", subtitleType == SubtitleType.LT),
                        new FilterOption("Thuyết minh", "tm", subtitleType == SubtitleType.TM),
                        new FilterOption("Thuyết minh Bắc", "tmb", subtitleType == SubtitleType.TMB),
                        new FilterOption("Thuyết minh Nam", "tmn", subtitleType == SubtitleType.TMN))));
            }
            FilterGroupAdapter filterAdapter = new FilterGroupAdapter(filterGroups, new TopicMovieClickListener(this));
            filterList.setAdapter(filterAdapter);
            filterList.setHasFixedSize(true);
        }
        if (title != null) {
            titleLabel.setText(title);
        }
        // On first creation focusedId defaults to the back button, so it takes focus. After
        // recreation it only does so if it held focus before.
        if (focusedId == R.id.backButton) {
            backButton.requestFocus();
        }
        primaryList.setHasFixedSize(true);
        // Seven columns per grid row.
        primaryList.setSpanCount(7);
        primaryList.setChildAlignment(new ChildAlignment(0, 0.0f, true, false, false));
        DpadRecyclerView dpadRecyclerView = primaryList;
        ParentAlignment edgeAlignment = new ParentAlignment(ParentAlignment.Edge.NONE, 0, 0.0f, true, false);
        dpadRecyclerView.setParentAlignment(edgeAlignment);
        TopicScrollListener focusListener = new TopicScrollListener(this);
        primaryList.addOnViewHolderSelectedListener(focusListener);
        backButton.setOnClickListener(this);
        // Progress is restored before the alignment and back-button look are chosen. At full
        // progress (1.0) the first row is offset upward by ro_list_first_offset, and the back
        // button shows the title with a home icon. Otherwise it shows the search label and icon.
        // This replaces the alignment set a few lines above.
        motionLayout.setProgress(motionProgress);
        if (motionProgress >= 1.0f) {
            primaryList.setChildAlignment(new ChildAlignment(-getResources().getDimensionPixelSize(R.dimen.ro_list_first_offset), 0.0f, true, false, false));
            backButton.setTitle(titleLabel.getText().toString());
            backButton.setIcon(R.drawable.ic_home_24dp);
        } else {
            primaryList.setChildAlignment(new ChildAlignment(0, 0.0f, true, false, false));
            backButton.setTitle(getString(R.string.search));
            backButton.setIcon(R.drawable.ic_search);
        }

        // An empty cache triggers a fresh page-1 load. Otherwise the overlay is hidden, the list
        // is shown as non-empty, rebound and scrolled to the saved position.
        if (shelfItems.isEmpty()) {
            fetchMovies(false);
        } else {
            loading = false;
            showLoading(false);
            showContent(false);
            shelfAdapter.notifyDataSetChanged();
            scrollToSelected();
        }
    }

    @Override
    public void onDestroyView() {
        DpadRecyclerView dpadRecyclerView = primaryList;
        // Only non-negative positions are stored, so an empty list's -1 does not overwrite an
        // earlier selection.
        if (dpadRecyclerView != null && dpadRecyclerView.getSelectedPosition() >= 0) {
            selectedPosition = dpadRecyclerView.getSelectedPosition();
        }
        if (motionLayout != null) {
            motionProgress = motionLayout.getProgress();
        }
        if (motionLayout != null) {
            // Only direct children are checked, and the first one that has focus wins. If none has
            // focus, the previous focusedId is kept.
            int childCount = motionLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = motionLayout.getChildAt(i);
                if (child.hasFocus()) {
                    focusedId = child.getId();
                    break;
                }
            }
        }
        // Cancels the endlessly repeating overlay animator before the view is torn down.
        stopAnimation();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Reads live values while the views still exist; after onDestroyView, the values captured
        // there are written instead.
        super.onSaveInstanceState(outState);
        DpadRecyclerView dpadRecyclerView = primaryList;
        if (dpadRecyclerView != null && dpadRecyclerView.getSelectedPosition() >= 0) {
            selectedPosition = dpadRecyclerView.getSelectedPosition();
        }
        if (motionLayout != null) {
            motionProgress = motionLayout.getProgress();
        }
        outState.putInt(KEY_SELECTED, selectedPosition);
        outState.putFloat(KEY_MOTION, motionProgress);
    }

    /**
     * A non-append call resets page to 1 and shows the loading overlay, while an append keeps the
     * current page. Each branch builds a GET request, wraps a TopicPageCallback (carrying isAppend
     * and a branch index from 0 to 4) in an ApiCallback, and enqueues it on the service's
     * OkHttpClient. If slug is null or the type matches no branch, no request is sent and the
     * empty state is shown.
     */
    public final void fetchMovies(boolean isAppend) {
        if (!isAppend) {
            page = 1;
            loading = true;
            showLoading(true);
        }
        MovieApiService api = apiClient;
        if (slug != null && Objects.equals(type, "shelf")) {
            String shelfSlug = slug;
            int pageNumber = page;
            TopicPageCallback callback = new TopicPageCallback(this, isAppend, 0);
            // Normalizes "topSingle" or "top_single" to "top-single"
            String shelfKey;
            if (shelfSlug == null) {
                shelfKey = "";
            } else {
                // Locale.US keeps lowercasing independent of the device locale. For example,
                // "usUk" becomes "us-Uk" and then "us-uk", which matches the country branch below.
                shelfKey = shelfSlug.replaceAll("([a-z])([A-Z])", "$1-$2").replace('_', '-').toLowerCase(Locale.US);
            }
            HttpUrl.Builder urlBuilder;
            // The "latest" shelf uses its own endpoint with a limit of 49, and the page is clamped
            // to at least 1 (page 0 is sent as "1").
            if ("latest".equals(shelfKey)) {
                Request.Builder latestRequest = new Request.Builder();
                latestRequest.url("https://api.example/api/index.php/v2/movies/latest");
                urlBuilder = latestRequest.build().url().newBuilder();
                urlBuilder.addQueryParameter("limit", "49");
                urlBuilder.addQueryParameter("page", String.valueOf(Math.max(1, pageNumber)));
            } else {
                // All other shelves start from the filter URL sorted by TOP_VIEW and add one
                // narrowing parameter. The "top-" and "rated-" keys for single and series add the
                // same parameter. Any unrecognized key is re-sorted by latest instead.
                urlBuilder = MovieApiService.filterUrlBuilder(pageNumber, OrderType.TOP_VIEW);
                if ("top-single".equals(shelfKey) || "rated-single".equals(shelfKey)) {
                    urlBuilder.addQueryParameter("type", "single");
                } else if ("top-series".equals(shelfKey) || "rated-series".equals(shelfKey)) {
                    urlBuilder.addQueryParameter("type", "series");
                } else if ("top-china".equals(shelfKey)) {
                    urlBuilder.addQueryParameter("country", "trung-quoc");
                } else if ("top-korea".equals(shelfKey)) {
                    urlBuilder.addQueryParameter("country", "han-quoc");
                } else if ("us-uk".equals(shelfKey) || "usuk".equals(shelfKey)) {
                    urlBuilder.addQueryParameter("country", "au-my");
                } else if ("action".equals(shelfKey)) {
                    urlBuilder.addQueryParameter("category", "hanh-dong");
                } else if ("youth".equals(shelfKey)) {
                    urlBuilder.addQueryParameter("category", "hoc-duong");
                } else {
                    // Drop any sort parameter already on the URL before setting it
                    urlBuilder.removeAllQueryParameters("sort");
                    urlBuilder.addQueryParameter("sort", "latest");
                }
            }
            HttpUrl url = urlBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.get();
            Request request = requestBuilder.build();
            OkHttpClient client = api.client;
            // The first ApiCallback argument differs in each branch. The page callback receives
            // the parsed result.
            client.newCall(request).enqueue(new ApiCallback(8, api, callback));
        } else if (slug != null && Objects.equals(type, "category")) {
            String categorySlug = slug;
            int pageNumber = page;
            OrderType order = orderType;
            SubtitleType subtitle = subtitleType;
            MovieType kind = movieType;
            TopicPageCallback callback = new TopicPageCallback(this, isAppend, 1);
            HttpUrl.Builder urlBuilder = MovieApiService.filterUrlBuilder(pageNumber, order);
            urlBuilder.addQueryParameter("category", categorySlug);
            // An empty string from either helper means the parameter is left out of the URL.
            String version = MovieApiService.subtitleTypeParam(subtitle);
            String kindValue = MovieApiService.movieTypeParam(kind);
            if (!version.isEmpty()) {
                urlBuilder.addQueryParameter("version", version);
            }
            if (!kindValue.isEmpty()) {
                urlBuilder.addQueryParameter("type", kindValue);
            }
            HttpUrl url = urlBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.get();
            Request request = requestBuilder.build();
            OkHttpClient client = api.client;
            client.newCall(request).enqueue(new ApiCallback(17, api, callback));
        } else if (slug != null && Objects.equals(type, "topic")) {
            String topicSlug = slug;
            int pageNumber = page;
            OrderType order = orderType;
            SubtitleType subtitle = subtitleType;
            MovieType kind = movieType;
            TopicPageCallback callback = new TopicPageCallback(this, isAppend, 2);
            HttpUrl.Builder urlBuilder = MovieApiService.filterUrlBuilder(pageNumber, order);
            urlBuilder.addQueryParameter("topic", topicSlug);
            String version = MovieApiService.subtitleTypeParam(subtitle);
            String kindValue = MovieApiService.movieTypeParam(kind);
            if (!version.isEmpty()) {
                urlBuilder.addQueryParameter("version", version);
            }
            if (!kindValue.isEmpty()) {
                urlBuilder.addQueryParameter("type", kindValue);
            }
            HttpUrl url = urlBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.get();
            Request request = requestBuilder.build();
            OkHttpClient client = api.client;
            client.newCall(request).enqueue(new ApiCallback(18, api, callback));
        } else if (slug != null && Objects.equals(type, "type")) {
            String typeSlug = slug;
            int pageNumber = page;
            OrderType order = orderType;
            SubtitleType subtitle = subtitleType;
            TopicPageCallback callback = new TopicPageCallback(this, isAppend, 3);
            HttpUrl.Builder urlBuilder = MovieApiService.filterUrlBuilder(pageNumber, order);
            // The slug becomes the "type" parameter, except "movie" in any case, which is sent as
            // "single". For example, "Movie" gives "single" and "series" stays "series". No
            // movie-kind parameter is added because the slug already sets it.
            urlBuilder.addQueryParameter("type", !"movie".equalsIgnoreCase(typeSlug) ? typeSlug : "single");
            String version = MovieApiService.subtitleTypeParam(subtitle);
            if (!version.isEmpty()) {
                urlBuilder.addQueryParameter("version", version);
            }
            HttpUrl url = urlBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.get();
            Request request = requestBuilder.build();
            OkHttpClient client = api.client;
            client.newCall(request).enqueue(new ApiCallback(19, api, callback));
        } else if (slug != null && Objects.equals(type, "language")) {
            String countrySlug = slug;
            int pageNumber = page;
            OrderType order = orderType;
            MovieType kind = movieType;
            TopicPageCallback callback = new TopicPageCallback(this, isAppend, 4);
            HttpUrl.Builder urlBuilder = MovieApiService.filterUrlBuilder(pageNumber, order);
            // The slug is sent as the "version" parameter, so subtitleType is not used here. This
            // matches the version group being hidden for this type.
            urlBuilder.addQueryParameter("version", countrySlug);
            String kindValue = MovieApiService.movieTypeParam(kind);
            if (!kindValue.isEmpty()) {
                urlBuilder.addQueryParameter("type", kindValue);
            }
            HttpUrl url = urlBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.get();
            Request request = requestBuilder.build();
            OkHttpClient client = api.client;
            client.newCall(request).enqueue(new ApiCallback(20, api, callback));
        } else {
            // No request is sent, so loading ends and the empty poster and label are shown.
            loading = false;
            showContent(true);
        }
    }

    /**
     * Does nothing if the fragment is no longer attached. Otherwise the list is handed to a
     * TopicPageRunnable on the UI thread, since OkHttp's enqueue callbacks run on a background
     * thread.
     */
    public final void showResults(List list, boolean isAppend) {
        if (isAdded()) {
            requireActivity().runOnUiThread(new androidx.lifecycle.TopicPageRunnable(this, list, isAppend));
        }
    }

    public final void scrollToSelected() {
        if (primaryList != null) {
            MovieAdapter adapter = shelfAdapter;
            if (adapter != null && adapter.getItemCount() != 0) {
                // Clamps and stores the position: -1 with 20 items gives 0, and 30 with 20 items
                // gives 19. Posting to the list delays the scroll until after the pending layout
                // pass.
                int position = selectedPosition = Math.min(Math.max(selectedPosition, 0), shelfAdapter.getItemCount() - 1);
                primaryList.post(new PositionRunnable(this, position, 5));
            }
        }
    }

    /**
     * Same attachment check and UI-thread hop as showResults, using a TaskRunnable.
     */
    public final void showError(String error) {
        if (isAdded()) {
            requireActivity().runOnUiThread(new TaskRunnable(4, this, error));
        }
    }

    /**
     * Showing makes the overlay visible and hides the list, poster and empty label. Hiding only
     * stops the animation; the list stays hidden until showContent runs.
     */
    public final void showLoading(boolean show) {
        if (loadingOverlay == null) {
            return;
        }
        int visibility = View.VISIBLE;
        if (!show) {
            visibility = View.GONE;
        }
        loadingOverlay.setVisibility(visibility);
        if (show) {
            if (loadingOverlay != null) {
                // Any earlier animator is cancelled first so two pulses never drive the same
                // alpha. The new one runs alpha from 0.3 to 1.0 over 800 ms, reversing forever.
                if (alphaAnimator != null) {
                    alphaAnimator.cancel();
                }
                alphaAnimator = ObjectAnimator.ofFloat(loadingOverlay, "alpha", 0.3f, 1.0f);
                alphaAnimator.setDuration(800L);
                alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
                alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
                alphaAnimator.start();
            }
            if (primaryList != null) {
                primaryList.setVisibility(View.GONE);
            }
            if (posterImage != null) {
                posterImage.setVisibility(View.GONE);
            }
            if (emptyLabel != null) {
                emptyLabel.setVisibility(View.GONE);
            }
        } else {
            stopAnimation();
        }
    }

    /**
     * When isEmpty is true, the poster and empty label are shown and the grid is hidden; when
     * false, the reverse. The loading overlay is hidden in both cases.
     */
    public final void showContent(boolean isEmpty) {
        if (posterImage != null) {
            int posterVisibility = View.VISIBLE;
            if (!isEmpty) {
                posterVisibility = View.GONE;
            }
            posterImage.setVisibility(posterVisibility);
        }
        if (emptyLabel != null) {
            int emptyVisibility = View.VISIBLE;
            if (!isEmpty) {
                emptyVisibility = View.GONE;
            }
            emptyLabel.setVisibility(emptyVisibility);
        }
        if (primaryList != null) {
            int listVisibility = View.GONE;
            if (!isEmpty) {
                listVisibility = View.VISIBLE;
            }
            primaryList.setVisibility(listVisibility);
        }
        if (loadingOverlay != null) {
            loadingOverlay.setVisibility(View.GONE);
            stopAnimation();
        }
    }

    /**
     * Clearing the field lets the next showLoading start cleanly. Resetting alpha to 1 keeps a
     * pulse cancelled halfway from leaving the overlay translucent.
     */
    public final void stopAnimation() {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        if (loadingOverlay != null) {
            loadingOverlay.setAlpha(1.0f);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button navigates, going up in the navigation graph.
        if (view != null && view.getId() == R.id.backButton) {
            Navigation.findNavController(requireView()).navigateUp();
        }
    }
}
