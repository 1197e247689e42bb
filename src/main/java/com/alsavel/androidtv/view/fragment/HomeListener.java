/*
 * Acts for the home screen on genre clicks, movie selection and resuming a watch-history entry,
 * and also carries out its navigation. A genre click goes through the fragment's navigator, and a
 * selected movie is stored and bound only while its item has focus. resumeWatching builds the
 * player data and starts PlayerActivity for a result. Navigation is skipped whenever the fragment
 * has no view.
 */
package com.alsavel.androidtv.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.home.ui.GenreSelectListener;
import app.home.ui.HistoryCallback;
import com.alsavel.androidtv.R;
import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.model.Genre;
import com.alsavel.androidtv.model.History;
import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.model.PlayerData;
import com.alsavel.androidtv.view.activity.PlayerActivity;
import androidx.navigation.Navigation;

import com.rubensousa.dpadrecyclerview.ExtraLayoutSpaceStrategy;

public final class HomeListener implements GenreSelectListener, ExtraLayoutSpaceStrategy, HistoryCallback {
    /**
     * Chooses a branch in onMovieSelected; all three branches store and bind the movie in the same
     * way.
     */
    public final int mode;
    public final HomeFragment fragment;

    public HomeListener(HomeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onGenreClick(Genre genre) {
        HomeFragment host = fragment;
        Bundle args = new Bundle();
        // The genre's name becomes the destination's title, and the genre itself travels as a
        // Parcelable.
        args.putString("title", genre.getName());
        args.putParcelable("genre", genre);
        // Navigation goes through the fragment's navigator rather than this instance, and a null
        // navigator drops the click.
        HomeListener handler = host.navigator;
        if (handler != null) {
            handler.navigateWithArgs(R.id.nav_movie_list, args);
        }
    }

    public void navigateTo(int destinationId) {
        if (fragment.getView() == null) return;
        Navigation.findNavController(fragment.requireView()).navigate(destinationId, null);
    }

    @Override
    public void onMovieSelected(Movie movie, int index, boolean hasFocus) {
        switch (mode) {
            case 0:
                // Selection events without focus are ignored, so only the focused movie becomes
                // selectedMovie and is bound.
                if (hasFocus) {
                    fragment.viewModel.selectedMovie = movie;
                    fragment.bindMovie(movie);
                    return;
                }
                return;
            case 5:
                if (hasFocus) {
                    fragment.viewModel.selectedMovie = movie;
                    fragment.bindMovie(movie);
                    return;
                }
                return;
            default:
                if (hasFocus) {
                    fragment.viewModel.selectedMovie = movie;
                    fragment.bindMovie(movie);
                    return;
                }
                return;
        }
    }

    public void navigateWithArgs(int destinationId, Bundle args) {
        if (fragment.getView() == null) return;
        Navigation.findNavController(fragment.requireView()).navigate(destinationId, args);
    }

    /**
     * Returns early when the history, its movie or the context is missing. The episode is the
     * first one in the history, or else the first one in the movie.
     */
    public void resumeWatching(History history) {
        HomeFragment host = fragment;
        if (history == null) return;
        if (history.getMovie() == null) return;
        if (host.getContext() == null) return;
        Movie movie = history.getMovie();
        String episodeId = null;
        Episode episode = null;
        if (history.getEpisodes() != null && !history.getEpisodes().isEmpty()) {
            episode = history.getEpisodes().get(0);
        }
        if (episode == null && movie.getEpisodes() != null && !movie.getEpisodes().isEmpty()) {
            episode = movie.getEpisodes().get(0);
        }
        // A numeric id is used when present. Otherwise firstNonBlank is given the episode's slug,
        // its name and the movie's continue-episode value, and with no episode at all the first
        // two are null.
        if (episode != null && episode.getId() != null) {
            episodeId = String.valueOf(episode.getId());
        } else {
            String episodeSlug = episode != null ? episode.getSlug() : null;
            String episodeName = episode != null ? episode.getName() : null;
            episodeId = HomeFragment.firstNonBlank(episodeSlug, episodeName, movie.getContinueEpisode());
        }
        // With no movie slug or no episode key, a toast is shown and the player is not started.
        if (!HomeFragment.hasText(movie.getSlug()) || !HomeFragment.hasText(episodeId)) {
            Toast.makeText(host.requireContext(), "Không tìm thấy tập đang xem", Toast.LENGTH_SHORT).show();
            return;
        }

        PlayerData playerData = new PlayerData();
        playerData.setMovieId(movie.getId());
        playerData.setMovieTitle(movie.getName());
        playerData.setMovieSlug(movie.getSlug());
        playerData.setMovieImageUrl(movie.getThumbnailUrl());
        playerData.setType(movie.getType());
        playerData.setEpisodeId(episodeId);
        // The episode fields stay unset when no episode was found.
        if (episode != null) {
            playerData.setEpisodeSlug(episode.getSlug());
            playerData.setEpisodeName(episode.getName());
            playerData.setServerName(episode.getServer());
            playerData.setSeasonNumber(episode.getSeasonNumber());
        }
        // -1 marks that no episode position could be parsed
        long positionMs = -1L;
        if (episode != null && HomeFragment.hasText(episode.getCurrentTime())) {
            try {
                // currentTime is read as seconds, so "83.4" becomes 83400 ms, and a negative value
                // clamps to 0.
                double seconds = Double.parseDouble(episode.getCurrentTime());
                positionMs = Math.max(0L, Math.round(seconds * 1000.0d));
            } catch (NumberFormatException e) {
            }
        }
        // This fallback covers a missing episode, a missing currentTime, and a value that would
        // not parse. The movie's continue position is also taken as seconds, so 12.5 gives 12500
        // ms.
        if (positionMs < 0L) {
            positionMs = Math.max(0L, Math.round(movie.getContinuePosition() * 1000.0f));
        }
        playerData.setPositionMs(positionMs);
        Context context = host.requireContext();
        float[] playbackSpeeds = PlayerActivity.PLAYBACK_SPEEDS;
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("EXTRA_PLAYER", playerData);
        // Request code 4011 marks this launch when its result comes back to the fragment.
        host.startActivityForResult(intent, 4011);
    }
}
