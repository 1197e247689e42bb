package com.alsavel.androidtv.view.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alsavel.androidtv.model.Movie;

import app.home.views.HomeViews;
import app.state.BitmapCallback;

import java.util.Objects;

/**
 * A Glide target for a movie poster bitmap that applies the image only if it is still wanted. The
 * fragment's current posterTarget must be this instance, and the view model's selected movie must
 * have the same slug. When both hold, the bitmap is set on the poster view and a Palette is
 * generated asynchronously, with its result delivered to a BitmapCallback built with code 5.
 */
public final class PosterTarget extends CustomTarget<Bitmap> {

    public final HomeFragment fragment;
    public final String movieSlug;
    public final HomeViews views;

    public PosterTarget(HomeFragment fragment, String movieSlug, HomeViews views) {
        super();
        this.fragment = fragment;
        this.movieSlug = movieSlug;
        this.views = views;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource,
                                @Nullable Transition<? super Bitmap> transition) {
        HomeFragment host = fragment;
        Movie currentMovie = host.getViewModel().selectedMovie;
        // The identity check discards bitmaps from older requests that finish after a newer target
        // has been assigned.
        boolean isLatest = host.posterTarget == this;
        boolean matchesOurMovie = currentMovie != null && Objects.equals(movieSlug, currentMovie.getSlug());
        if (isLatest && matchesOurMovie) {
            HomeViews homeViews = views;
            if (homeViews.posterView != null) {
                homeViews.posterView.setImageBitmap(resource);
                BitmapCallback callback = new BitmapCallback(5, host, homeViews);
                Palette.from(resource).generate(callback);
            }
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        // no-op
    }
}
