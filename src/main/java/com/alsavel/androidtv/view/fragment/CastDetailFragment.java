/*
 * A cast member's page. onViewCreated finds the views and, when the "auth" preferences mark the
 * user premium, swaps in premium backgrounds. It then wires two DPad recyclers to castList and
 * relatedList, fills the header with bindCast from the fragment arguments, and queues an
 * asynchronous search by the member's slug on the service's OkHttp client. A global focus listener
 * calls updateVisibility on every focus move, and that method edits two MotionLayout constraint
 * sets so each section shows or hides depending on whether its list is empty. Both lists are final
 * fields passed to the adapters at creation, and updateVisibility reads their emptiness directly.
 */
package com.alsavel.androidtv.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.alsavel.androidtv.R;
import com.alsavel.androidtv.api.ApiCallback;
import com.alsavel.androidtv.api.MovieApiService;
import com.alsavel.androidtv.model.Cast;
import com.alsavel.androidtv.view.RoBackButton;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import app.home.ui.MovieAdapter;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CastDetailFragment extends Fragment {
    public MotionLayout motionLayout;
    public RoBackButton backButton;
    public ImageView backdropImage, posterImage;
    public TextView nameText, originalNameText, infoText;
    public DpadRecyclerView castRecycler, relatedRecycler;
    public MovieAdapter castAdapter;
    public ItemAdapter relatedAdapter;

    /**
     * castList is shown by the MovieAdapter and relatedList by the ItemAdapter. Whether each is
     * empty decides which section updateVisibility shows.
     */
    public final ArrayList castList = new ArrayList<>();
    public final ArrayList relatedList = new ArrayList<>();

    public View castHeader, moreHeader;
    /**
     * Stays null when the arguments carry neither a "cast" parcel nor a "slug". In that case
     * bindCast returns at once and no search is sent.
     */
    public Cast cast;
    /**
     * Its client field is used directly to send the slug search below.
     */
    public final MovieApiService apiClient = new MovieApiService();
    /**
     * Kept in a field so onDestroyView can pass the same instance to the remove call.
     */
    public ViewTreeObserver.OnGlobalFocusChangeListener focusListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_cast_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        motionLayout = view.findViewById(R.id.motion_layout);
        backdropImage = view.findViewById(R.id.backdrop_image);
        posterImage = view.findViewById(R.id.poster_image);
        nameText = view.findViewById(R.id.name_text);
        originalNameText = view.findViewById(R.id.original_name_text);
        infoText = view.findViewById(R.id.info_text);
        TextView castCountText = view.findViewById(R.id.cast_count_text);
        TextView relatedCountText = view.findViewById(R.id.related_count_text);
        backButton = view.findViewById(R.id.back_button);
        castRecycler = view.findViewById(R.id.cast_recycler);
        relatedRecycler = view.findViewById(R.id.related_recycler);
        castHeader = view.findViewById(R.id.cast_header);
        moreHeader = view.findViewById(R.id.more_header);

        // The back button delegates to the activity's own back handling instead of popping
        // anything here.
        if (backButton != null) {
            backButton.setOnClickListener(v -> requireActivity().onBackPressed());
        }

        // Hide headers initially
        if (castHeader != null) castHeader.setVisibility(View.INVISIBLE);
        // INVISIBLE keeps the headers' layout space, unlike the GONE that updateVisibility later
        // sets through the constraint sets.
        if (moreHeader != null) moreHeader.setVisibility(View.INVISIBLE);

        // The premium flag defaults to false when it was never stored. Only when it is true are
        // the top bar, layout background and badge restyled; otherwise the layout's own
        // backgrounds stay.
        SharedPreferences prefs = requireContext().getSharedPreferences("auth", Context.MODE_PRIVATE);
        boolean isPremium = prefs.getBoolean("user_is_premium", false);
        if (isPremium) {
            View topBar = view.findViewById(R.id.top_bar);
            if (topBar != null) topBar.setBackgroundResource(R.color.premium_top_bar);
            if (motionLayout != null) motionLayout.setBackgroundResource(R.color.premium_background);
            View premiumBadge = view.findViewById(R.id.premium_badge);
            if (premiumBadge != null) premiumBadge.setBackgroundResource(R.drawable.bg_premium_badge);
        }

        // Setup cast recycler with MovieAdapter
        castAdapter = new MovieAdapter(castList, false, 0, new CastDetailListener(this));
        // The selection listener is a separate CastDetailListener instance on the same fragment,
        // not the one passed to the constructor.
        castAdapter.selectListener = new CastDetailListener(this);

        // Setup related recycler with ItemAdapter
        relatedAdapter = new ItemAdapter(relatedList, new CastDetailListener(this));

        if (castRecycler != null) {
            // Item animations are off, and smooth scrolling allows at most 2 pending alignments
            // and no queued moves.
            castRecycler.setItemAnimator(null);
            castRecycler.setAdapter(castAdapter);
            castRecycler.setSmoothScrollMaxPendingAlignments(2);
            castRecycler.setSmoothScrollMaxPendingMoves(0);
        }
        if (relatedRecycler != null) {
            relatedRecycler.setItemAnimator(null);
            relatedRecycler.setAdapter(relatedAdapter);
            relatedRecycler.setSmoothScrollMaxPendingAlignments(2);
            relatedRecycler.setSmoothScrollMaxPendingMoves(0);
        }

        // Refresh section visibility on focus changes
        if (getView() != null) {
            focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    // Which views gained or lost focus is ignored: every focus move recomputes
                    // both sections from the list contents.
                    updateVisibility();
                }
            };
            getView().getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
        }

        // Bind data from arguments
        Bundle args = getArguments();
        if (args != null) {
            // A full "cast" parcel is preferred. Failing that, a minimal Cast is built from
            // "slug", with "name" optional. Without a slug, cast stays null.
            cast = args.getParcelable("cast");
            if (cast == null) {
                String slug = args.getString("slug");
                String name = args.getString("name");
                if (slug != null) {
                    cast = new Cast(0);
                    cast.setSlug(slug);
                    if (name != null) cast.setName(name);
                }
            }
        }

        // The header is bound from the argument data before the request is queued, so it does not
        // wait on the network.
        bindCast();

        // Search movies by the cast member's slug
        if (cast != null && cast.getSlug() != null && !cast.getSlug().isEmpty()) {
            String actorSlug = cast.getSlug();
            CastDetailListener listener = new CastDetailListener(this);
            // The slug is percent-encoded with Uri.encode before it becomes the q parameter.
            String url = "https://media.example/api/index.php/v2/search?q=" + Uri.encode(actorSlug);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.get();
            Request request = requestBuilder.build();
            OkHttpClient client = apiClient.client;
            // enqueue returns at once. The response is handled on OkHttp's thread by an
            // ApiCallback built with code 10, the service and a new CastDetailListener.
            client.newCall(request).enqueue(new ApiCallback(10, apiClient, listener));
        } else {
            // Without a slug, only a warning is logged and both lists stay as they are.
            Log.w("CastDetailFragment", "No slug available, cannot fetch detail");
        }
    }

    @Override
    public void onDestroyView() {
        // The window's observer outlives this view, so the view's focus listener leaves it.
        requireActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
        super.onDestroyView();
    }

    /**
     * Fills the name, biography, info lines and both images from cast. It does nothing when cast
     * is null.
     */
    public final void bindCast() {
        if (cast == null) return;

        // Name bindings
        if (nameText != null) nameText.setText(cast.getName());
        if (originalNameText != null) {
            String bio = cast.getBiography();
            // This view receives the biography, and an empty string when the biography is missing
            // or empty.
            originalNameText.setText(bio != null && !bio.isEmpty() ? bio : "");
        }
        if (infoText != null) {
            Cast castInfo = cast;
            // Builds up to three labelled lines. Only the value after each label is coloured with
            // the accent span, from start to the builder's current length. Birthday, the last
            // line, has no trailing newline, but when it is absent the previous line's newline
            // stays at the end.
            SpannableStringBuilder infoSb = new SpannableStringBuilder();
            int highlightColor = requireContext().getColor(R.color.accent);

            if (castInfo.getOriginalName() != null && !castInfo.getOriginalName().isEmpty()) {
                infoSb.append("Tên gốc: ");
                int start = infoSb.length();
                infoSb.append(castInfo.getOriginalName());
                infoSb.setSpan(new ForegroundColorSpan(highlightColor), start, infoSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                infoSb.append("\n");
            }
            // The check is on getGender, but the text appended is getGenderLabel.
            if (castInfo.getGender() != null && !castInfo.getGender().isEmpty()) {
                infoSb.append("Giới tính: ");
                int start = infoSb.length();
                infoSb.append(castInfo.getGenderLabel());
                infoSb.setSpan(new ForegroundColorSpan(highlightColor), start, infoSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                infoSb.append("\n");
            }
            if (castInfo.getBirthday() != null && !castInfo.getBirthday().isEmpty()) {
                infoSb.append("Sinh nhật: ");
                int start = infoSb.length();
                infoSb.append(castInfo.getBirthday());
                infoSb.setSpan(new ForegroundColorSpan(highlightColor), start, infoSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            infoText.setText(infoSb);
        }

        // The same profile URL feeds both the poster and the backdrop.
        String profileUrl = cast.getProfileUrl();

        // Load profile image into poster
        if (posterImage != null) {
            if (profileUrl != null && !profileUrl.isEmpty()) {
                // The same drawable serves as placeholder while loading and as fallback on error.
                Glide.with(this).load(profileUrl)
                        .placeholder(R.drawable.bg_gradient_subtle)
                        .error(R.drawable.bg_gradient_subtle)
                        .centerCrop()
                        .into(posterImage);
            } else {
                posterImage.setImageResource(R.drawable.bg_gradient_subtle);
            }
        }

        // Load profile image into backdrop
        if (backdropImage != null) {
            if (profileUrl != null && !profileUrl.isEmpty()) {
                Glide.with(this).load(profileUrl).centerCrop().into(backdropImage);
            } else {
                // Without a profile URL the backdrop gets hero_gradient, while the poster gets
                // bg_gradient_subtle.
                backdropImage.setImageResource(R.drawable.hero_gradient);
            }
        }
    }

    /**
     * For each of the constraint sets y2024 and y2025 that exists, the cast recycler and header
     * show only when castList has items, and cast_empty_text only when it is empty.
     * cast_count_text is always visible. The related recycler, count and header follow
     * relatedList. For example, with no cast and three related items, only the empty text, the
     * cast count and the related section are visible.
     */
    public final void updateVisibility() {
        boolean castEmpty = castList.isEmpty();
        boolean relatedEmpty = relatedList.isEmpty();

        if (motionLayout != null) {
            final int[] cfgs = {R.id.y2024, R.id.y2025};
            for (int cfgId : cfgs) {
                ConstraintSet cfg = motionLayout.getConstraintSet(cfgId);
                if (cfg != null) {
                    cfg.setVisibility(R.id.cast_recycler, (!castEmpty ? View.VISIBLE : View.GONE));
                    cfg.setVisibility(R.id.cast_count_text, (View.VISIBLE));
                    cfg.setVisibility(R.id.cast_header, (!castEmpty ? View.VISIBLE : View.GONE));
                    cfg.setVisibility(R.id.cast_empty_text, (castEmpty ? View.VISIBLE : View.GONE));
                    cfg.setVisibility(R.id.related_recycler, (!relatedEmpty ? View.VISIBLE : View.GONE));
                    cfg.setVisibility(R.id.related_count_text, (!relatedEmpty ? View.VISIBLE : View.GONE));
                    cfg.setVisibility(R.id.more_header, (!relatedEmpty ? View.VISIBLE : View.GONE));
                    // Edits to the fetched set take effect only once it is passed back through
                    // updateState under the same id.
                    motionLayout.updateState(cfgId, cfg);
                }
            }
        }
    }
}
