/*
 * One class used at two levels. Each section holder creates its inner MovieSectionAdapter rows
 * once, in onCreateViewHolder. Every bind of a section then refills those inner adapters from the
 * fragment's state: casts, extras, seasons, selectedSeason, selectedServer and selectedRange.
 * Selection state lives on the fragment, not in the adapters. A server click writes it and asks
 * the fragment's sectionAdapter to rebind position 0, which rebuilds the server, range and episode
 * rows. Kinds whose binds or clicks read fragment (sections, servers, episodes) need a constructor
 * that takes the fragment.
 */
package com.alsavel.androidtv.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.ViewClickListener;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.model.Cast;
import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.model.Genre;
import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.model.PlayerData;
import com.alsavel.androidtv.view.activity.PlayerActivity;
import com.bumptech.glide.Glide;

import factory.DefaultViewFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The lists of the movie detail screen, one class for every list there; kind picks what items are.
 * KIND_SECTIONS (the fragment's section list): DetailSection items, shown as the episodes section
 * (MovieDetailViewHolder), the cast row (RowViewHolder) and the extras row (MovieRowViewHolder).
 * The rows inside them: KIND_CAST (Cast: opens the actor), KIND_MOVIES (Movie: opens its detail),
 * KIND_EPISODES (Episode cards, MovieCardViewHolder: plays the episode), KIND_SERVERS (server
 * names of the chosen season: picks the server). KIND_CHIPS: Genre chips made by viewFactory.
 * items is refilled in place or replaced by callers, who then call notifyDataSetChanged.
 */
public final class MovieSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int KIND_SECTIONS = -1;
    public static final int KIND_CAST = 1;
    public static final int KIND_MOVIES = 2;
    public static final int KIND_EPISODES = 3;
    public static final int KIND_CHIPS = 4;
    public static final int KIND_SERVERS = 5;
    /** Episodes per range of the episodes section, as in the player's episode list. */
    public static final int EPISODES_PER_RANGE = 10;

    public final int kind;
    public final MovieDetailFragment fragment;
    /**
     * refill clears and appends in place, so if a caller replaces items, the new list must support
     * clear and addAll.
     */
    public List items = new ArrayList();
    /**
     * Read only in the default branch of onCreateViewHolder (chips); when it is null, a new kind-0
     * DefaultViewFactory is made for each view created.
     */
    public DefaultViewFactory viewFactory;

    /**
     * Leaves fragment null, so it only suits kinds whose binds and clicks never read it: chips,
     * cast and movies.
     */
    public MovieSectionAdapter(int kind) {
        this(null, kind);
    }

    public MovieSectionAdapter(MovieDetailFragment fragment) {
        this(fragment, KIND_SECTIONS);
    }

    public MovieSectionAdapter(MovieDetailFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public int getItemCount() {
        // A caller may set items to null; counting zero then shows an empty list instead of
        // throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // In the section list the view type is the DetailSection's type (0, 1 or anything else for
        // extras); in every other kind it is the kind itself.
        return kind == KIND_SECTIONS ? ((DetailSection) items.get(position)).type : kind;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Section holders wire their focus listeners, key listeners and inner adapters here, once
        // per created view, so binds only refill data.
        if (kind == KIND_SECTIONS) {
            switch (viewType) {
                case 0: {
                    MovieDetailViewHolder holder = new MovieDetailViewHolder(fragment,
                            inflater.inflate(R.layout.item_detail_episodes, parent, false));
                    holder.seasonButton.setOnClickListener(new ViewClickListener(holder, 2));
                    holder.seasonButton.setOnFocusChangeListener(new RowFocusListener(holder, 0));
                    holder.serverRow.setOnFocusChangeListener(new RowFocusListener(holder, 1));
                    holder.rangeRow.setOnFocusChangeListener(new RowFocusListener(holder, 2));
                    holder.rangeRow.setOnKeyListener(new RowKeyListener(holder, 0));
                    holder.episodeRow.setOnKeyListener(new RowKeyListener(holder, 1));
                    // Inner adapters start empty and bindEpisodes fills them through refill, which
                    // casts getAdapter() to this class, so these rows must keep a
                    // MovieSectionAdapter.
                    holder.serverRow.setAdapter(new MovieSectionAdapter(fragment, KIND_SERVERS));
                    holder.episodeRow.setAdapter(new MovieSectionAdapter(fragment, KIND_EPISODES));
                    return holder;
                }
                case 1: {
                    RowViewHolder holder = new RowViewHolder(fragment,
                            inflater.inflate(R.layout.item_detail_row, parent, false));
                    holder.row.setOnFocusChangeListener(new FocusChangeListener2(holder, 3));
                    holder.row.setOnKeyListener(new UpFocusKeyListener(holder, 1));
                    holder.row.setAdapter(new MovieSectionAdapter(fragment, KIND_CAST));
                    ((TextView) holder.itemView.findViewById(R.id.section_title)).setText(R.string.detail_section_cast);
                    return holder;
                }
                default: {
                    MovieRowViewHolder holder = new MovieRowViewHolder(fragment,
                            inflater.inflate(R.layout.item_detail_related, parent, false));
                    holder.recyclerView.setOnFocusChangeListener(new FocusChangeListener2(holder, 1));
                    holder.recyclerView.setOnKeyListener(new UpFocusKeyListener(holder, 0));
                    holder.recyclerView.setAdapter(new MovieSectionAdapter(fragment, KIND_MOVIES));
                    return holder;
                }
            }
        }
        // Plain-row kinds: the layout depends only on kind, because getItemViewType returns the
        // kind.
        switch (kind) {
            case KIND_EPISODES:
                return new MovieCardViewHolder(fragment, inflater.inflate(R.layout.item_detail_episode, parent, false));
            case KIND_CAST:
                return new ItemHolder(inflater.inflate(R.layout.item_detail_person, parent, false));
            case KIND_MOVIES:
                return new ItemHolder(inflater.inflate(R.layout.item_detail_card, parent, false));
            case KIND_SERVERS:
                return new ItemHolder(inflater.inflate(R.layout.item_detail_server, parent, false));
            default:
                // Chips, and any kind not listed above, end up here.
                return new ItemHolder(viewFactory != null ? viewFactory.create(parent)
                        : new DefaultViewFactory(0).create(parent));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // Sections rebind by refilling their inner rows from the fragment's current lists; the
        // item at this position supplies only the type.
        if (kind == KIND_SECTIONS) {
            DetailSection section = (DetailSection) item;
            if (section.type == 0) {
                bindEpisodes((MovieDetailViewHolder) holder);
            } else if (section.type == 1) {
                refill(((RowViewHolder) holder).row, fragment.casts);
            } else {
                refill(((MovieRowViewHolder) holder).recyclerView, fragment.extras);
            }
            return;
        }
        View view = holder.itemView;
        switch (kind) {
            case KIND_EPISODES: {
                MovieCardViewHolder card = (MovieCardViewHolder) holder;
                Episode episode = (Episode) item;
                card.titleText.setText(episode.getName());
                // Hidden on every bind, so a recycled card does not keep an overlay shown for
                // another episode.
                if (card.overlay != null) card.overlay.setVisibility(View.INVISIBLE);
                // Glide loads only when the episode has a non-empty poster URL.
                if (episode.getPoster() != null && !episode.getPoster().isEmpty()) {
                    Glide.with(card.posterImage).load(episode.getPoster()).centerCrop().into(card.posterImage);
                }
                // The lambda captures this item, so the card plays the episode it was last bound
                // to.
                view.setOnClickListener(v -> playEpisode(episode));
                return;
            }
            case KIND_CAST: {
                Cast cast = (Cast) item;
                ((TextView) view.findViewById(R.id.person_name)).setText(cast.getName());
                loadImage((ImageView) view.findViewById(R.id.person_image), cast.getProfileUrl());
                view.setOnClickListener(v -> {
                    Bundle args = new Bundle();
                    args.putParcelable("cast", cast);
                    Navigation.findNavController(v).navigate(R.id.action_global_to_actor, args);
                });
                return;
            }
            case KIND_MOVIES: {
                Movie movie = (Movie) item;
                // Falls back to the original name only when the display name is null; an empty
                // name is kept.
                String title = movie.getName() != null ? movie.getName() : movie.getOriginName();
                ((TextView) view.findViewById(R.id.card_title)).setText(title);
                // The thumbnail is preferred; the poster is used only when the thumbnail is null.
                loadImage((ImageView) view.findViewById(R.id.card_poster),
                        movie.getThumbnail() != null ? movie.getThumbnail() : movie.getPoster());
                view.setOnClickListener(v -> {
                    Bundle args = new Bundle();
                    args.putString("slug", movie.getSlug());
                    Navigation.findNavController(v).navigate(R.id.nav_movie_detail, args);
                });
                return;
            }
            case KIND_SERVERS: {
                String server = (String) item;
                ((TextView) view).setText(server);
                // Marked as selected when it equals the fragment's chosen server.
                view.setSelected(server.equals(fragment.selectedServer));
                view.setOnClickListener(v -> {
                    fragment.selectedServer = server;
                    // Reset to the first range, because range indices belonged to the previous
                    // server's episode list.
                    fragment.selectedRange = 0;
                    // Rebinding position 0 reruns bindEpisodes only if that position holds the
                    // episodes section.
                    if (fragment.sectionAdapter != null) fragment.sectionAdapter.notifyItemChanged(0);
                });
                return;
            }
            default: {
                Genre genre = (Genre) item;
                ((TextView) view).setText(genre.getName());
            }
        }
    }

    /**
     * The episodes section shows the chosen season on its button, the season's servers in row 1,
     * the ranges of the chosen server's episodes in row 2 (only when there is more than one) and
     * the episodes of the chosen range (selectedRange) in row 3.
     */
    private void bindEpisodes(MovieDetailViewHolder holder) {
        MovieDetailFragment f = fragment;
        // The label takes the season number directly: season 2 shows "Phần 2".
        holder.seasonButton.setText("Phần " + f.selectedSeason);
        // Only the button is hidden when there are no season keys; the rows below still show the
        // selected season's data.
        holder.seasonButton.setVisibility(f.seasonKeys.isEmpty() ? View.GONE : View.VISIBLE);
        // seasons maps a season number to server name to episodes; a missing season gives an empty
        // server row and no episodes.
        Map<String, List<Episode>> serverMap = f.seasons.get(f.selectedSeason);
        // Servers appear in the map's own key iteration order.
        ArrayList<String> servers = serverMap != null ? new ArrayList<>(serverMap.keySet()) : new ArrayList<>();
        refill(holder.serverRow, servers);
        // If selectedServer is not a key of this season, no ranges are built and the episode row
        // ends up empty.
        List<Episode> episodes = serverMap != null ? serverMap.get(f.selectedServer) : null;
        ArrayList<List<Episode>> ranges = new ArrayList<>();
        if (episodes != null) {
            // 23 episodes give three ranges: i steps through 0, 10 and 20, and the last range ends
            // at min(30, 23) = 23, so it holds 20 to 22.
            for (int i = 0; i < episodes.size(); i += EPISODES_PER_RANGE) {
                // Copied, so each range holds its own list rather than a subList view of the
                // season's list.
                ranges.add(new ArrayList<>(episodes.subList(i, Math.min(i + EPISODES_PER_RANGE, episodes.size()))));
            }
        }
        // Clamps a stale index: range 2, kept after switching to a server with 15 episodes (two
        // ranges), becomes 0.
        if (f.selectedRange >= ranges.size()) f.selectedRange = 0;
        // A new SelectionAdapter on each bind, built with the current range index.
        holder.rangeRow.setAdapter(new SelectionAdapter(ranges, f.selectedRange, new DetailRef(holder), (byte) 0));
        // With one range (10 episodes or fewer) the row is hidden; the episode row still shows
        // them.
        holder.rangeRow.setVisibility(ranges.size() > 1 ? View.VISIBLE : View.GONE);
        // With no ranges an empty list is passed, and refill then hides the episode row.
        refill(holder.episodeRow, ranges.isEmpty() ? new ArrayList<>() : ranges.get(f.selectedRange));
    }

    /**
     * Copies list into the row adapter's own items, so the caller's list is not shared, and hides
     * the row when the list is empty; the row's adapter must be a MovieSectionAdapter.
     */
    private static void refill(RecyclerView row, List list) {
        MovieSectionAdapter adapter = (MovieSectionAdapter) row.getAdapter();
        adapter.items.clear();
        adapter.items.addAll(list);
        adapter.notifyDataSetChanged();
        row.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private static void loadImage(ImageView image, String url) {
        // A null image view, or a null or empty URL, skips the load and leaves the view as it was.
        if (image != null && url != null && !url.isEmpty()) {
            Glide.with(image).load(url).centerCrop().into(image);
        }
    }

    /**
     * A card starts the player on its own episode, with the movie and the chosen season's servers,
     * the same PlayerData the play button gives for the first episode.
     */
    private void playEpisode(Episode episode) {
        MovieDetailFragment f = fragment;
        Movie movie = f.movie;
        // Returns without action when the movie is not loaded, the fragment has no context or the
        // episode has no id; requireContext below throws without a context.
        if (movie == null || f.getContext() == null || episode.getId() == null) return;
        PlayerData data = new PlayerData();
        data.setMovieId(movie.getId());
        data.setMovieTitle(movie.getName());
        data.setMovieSlug(movie.getSlug());
        data.setType(movie.getType());
        data.setEpisodeId(String.valueOf(episode.getId()));
        data.setEpisodeSlug(episode.getSlug());
        data.setEpisodeName(episode.getName());
        // The episode's own server wins; the section's chosen server is used only when the episode
        // has none.
        data.setServerName(episode.getServer() != null ? episode.getServer() : f.selectedServer);
        data.setSeasonNumber(episode.getSeasonNumber());
        Map<String, List<Episode>> serverMap = f.seasons.get(f.selectedSeason);
        // The server list is set only for a non-empty season map; otherwise it stays unset.
        if (serverMap != null && !serverMap.isEmpty()) {
            data.setServerList(new ArrayList<>(serverMap.keySet()));
        }
        Intent intent = new Intent(f.requireContext(), PlayerActivity.class);
        // The whole PlayerData goes as one extra, so it must be Parcelable or Serializable for
        // putExtra to accept it.
        intent.putExtra("EXTRA_PLAYER", data);
        f.startActivity(intent);
    }

    /** Holder of the plain rows: chips, servers, actors and movie cards. */
    static final class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View view) {
            super(view);
        }
    }
}
