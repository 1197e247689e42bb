/*
 * A single click listener class serves many click sites. The integer action picks a branch in
 * onClick, and owner and value hold whatever that branch casts them to: a view holder with an
 * episode, an adapter with a selected string, a version fragment with update info, or a dialog
 * with a task. Branches start the player, store a selection on an adapter and the fragment it
 * reports to, show the update dialog, forward to a callback held by an adapter, or navigate.
 * Because owner and value are plain Objects, the action code and the objects passed at
 * construction must agree, or the cast fails with ClassCastException on click.
 */
package com.alsavel.androidtv.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.model.Cast;
import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.model.Genre;
import com.alsavel.androidtv.model.LatestVersionResponse;
import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.model.PlayerData;
import com.alsavel.androidtv.model.Topic;
import com.alsavel.androidtv.view.activity.PlayerActivity;
import com.alsavel.androidtv.view.dialog.GenresFragment;

import app.home.ui.CastClickListener;
import app.home.ui.HistoryCallback;
import app.home.ui.MovieAdapter;
import app.home.ui.CategoryAdapter;
import androidx.navigation.Navigation;
import app.home.ui.MovieClickListener;
import app.home.ui.MovieClickListener2;

import ui.player.DownloadProgressTask;
import ui.player.EpisodeListFragment;
import ui.player.GenresLoadCallback;
import ui.player.PlayerHolder;
import ui.player.UpdateDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Click listener dispatcher for multiple use cases. */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Branch selector. Values 0 to 10 each have their own case. Any other value, including the 11
     * set by the task constructor, runs the default branch.
     */
    public final int action;
    /**
     * The object the branch acts through, such as a view holder, adapter, fragment or dialog,
     * depending on action.
     */
    public final Object owner;
    /**
     * The clicked item's data, such as an Episode, String, Movie, Topic, Genre or task, depending
     * on action.
     */
    public final Object value;

    /**
     * Nothing checks that owner and value fit action. A mismatch only shows up as a cast failure
     * when the view is clicked.
     */
    public ActionClickListener(int action, Object owner, Object value) {
        this.action = action;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: // play episode
                MovieCardViewHolder holder = (MovieCardViewHolder) owner;
                Episode ep = (Episode) value;
                // A null episode makes the click do nothing, before any PlayerData is built.
                if (ep == null) return;
                PlayerData data = new PlayerData();
                // Movie fields are copied only when the detail fragment has a movie loaded.
                // Without one, PlayerData still goes to the player with those fields unset.
                if (holder.fragment.movie != null) {
                    data.setMovieId(holder.fragment.movie.getId());
                    data.setMovieTitle(holder.fragment.movie.getName());
                    data.setMovieSlug(holder.fragment.movie.getSlug());
                    data.setType(holder.fragment.movie.getType());
                }
                // The episode reference prefers the id as a string and falls back to the slug. For
                // example, id 42 gives "42", and a null id with slug "ep-3" gives "ep-3".
                String ref = ep.getId() != null ? String.valueOf(ep.getId()) : ep.getSlug();
                // With neither an id nor a non-empty slug, a short toast is shown and no activity
                // starts.
                if (ref == null || ref.isEmpty()) {
                    Toast.makeText(holder.fragment.requireContext(), "Không tìm thấy tập phim để phát", Toast.LENGTH_SHORT).show();
                    return;
                }
                data.setEpisodeId(ref);
                data.setEpisodeSlug(ep.getSlug());
                data.setEpisodeName(ep.getName());
                // The episode's own server wins, and the fragment's selectedServer is used only
                // when the episode has none.
                data.setServerName(ep.getServer() != null ? ep.getServer() : holder.fragment.selectedServer);
                data.setSeasonNumber(ep.getSeasonNumber());
                // The server list is the key set of the selected season's map, in that map's
                // iteration order. It stays unset when the season has no entry or an empty map.
                Map<String, List<Episode>> grouped = holder.fragment.seasons.get(holder.fragment.selectedSeason);
                if (grouped != null && !grouped.isEmpty()) data.setServerList(new ArrayList<>(grouped.keySet()));
                Intent intent = new Intent(holder.fragment.requireContext(), PlayerActivity.class);
                // PlayerData travels under the key "EXTRA_PLAYER", so the receiving side has to
                // read the same key.
                intent.putExtra("EXTRA_PLAYER", data);
                holder.fragment.startActivity(intent);
                break;

            case 1: // server click
                ContentAdapter serverAdapter = (ContentAdapter) owner;
                // The new server is stored on the adapter before refreshing it. The fragment's
                // server then follows and selectedRange restarts at 0.
                serverAdapter.selectedValue = (String) value;
                serverAdapter.notifyDataSetChanged();
                // The server adapter's listener is cast to DetailRef. When it is null, only the
                // server list itself is redrawn and the fragment keeps its old server.
                DetailRef serverHolder = (DetailRef) serverAdapter.listener;
                if (serverHolder != null) {
                    MovieDetailFragment detail = serverHolder.detailHolder.fragment;
                    detail.selectedServer = serverAdapter.selectedValue;
                    detail.selectedRange = 0;
                    // Only item 0 of the section adapter is refreshed. If sectionAdapter is null,
                    // the fragment state still changes but nothing is redrawn.
                    if (detail.sectionAdapter != null) detail.sectionAdapter.notifyItemChanged(0);
                }
                break;

            case 2: // update dialog
                AppVersionFragment versionFragment = (AppVersionFragment) owner;
                UpdateDialogFragment dialog = new UpdateDialogFragment();
                Bundle args = new Bundle();
                // The response goes into the dialog's arguments as a Serializable under
                // "update_info". The dialog is shown on the version fragment's child manager with
                // tag "update_dialog".
                args.putSerializable("update_info", (LatestVersionResponse) value);
                dialog.setArguments(args);
                dialog.show(versionFragment.getChildFragmentManager(), "update_dialog");
                break;

            case 3: // cast click
                // Cases 3, 4, 5 and 10 all take an ItemAdapter as owner but cast its listener to a
                // different type each. The adapter must therefore be built with the listener type
                // that matches the action.
                CastClickListener castCb = (CastClickListener) ((ItemAdapter) owner).listener;
                if (castCb != null) castCb.onCastClick((Cast) value);
                break;

            case 4: // genre click
                HistoryCallback genreCb = (HistoryCallback) ((ItemAdapter) owner).listener;
                if (genreCb != null) genreCb.onGenreClick((Genre) value);
                break;

            case 5: // keyboard key
                SearchFragmentListener kbCb = (SearchFragmentListener) ((ItemAdapter) owner).listener;
                if (kbCb != null) {
                    SearchFragment sf = kbCb.fragment;
                    // Each key press appends value to the stored query, then pushes the whole
                    // string to the text field and to onQueryChanged. For example, "ab" plus "c"
                    // gives "abc".
                    sf.query += (String) value;
                    sf.queryText.setText(sf.query);
                    sf.onQueryChanged(sf.query);
                }
                break;

            case 6: // movie click
                MovieClickListener2 movieCb = ((MovieAdapter) owner).movieClickListener;
                if (movieCb != null) movieCb.onMovieClick((Movie) value);
                break;

            case 7: // topic click → navigate
                MovieClickListener clickCb = ((CategoryAdapter) owner).listener;
                if (clickCb != null) {
                    HomeListener homeListener = clickCb.adapter.detailListener;
                    if (homeListener != null) {
                        HomeFragment homeFragment = homeListener.fragment;
                        Bundle topicArgs = new Bundle();
                        Topic topic = (Topic) value;
                        topicArgs.putString("title", topic.getName());
                        String topicId = topic.getId();
                        // The type is the part of the topic id before its first colon, and "topic"
                        // when the id is null or has no colon. For example, "genre:action" gives
                        // "genre", and ":x" gives "".
                        String topicType = (topicId != null && topicId.contains(":")) ? topicId.substring(0, topicId.indexOf(':')) : "topic";
                        topicArgs.putString("type", topicType);
                        topicArgs.putString("slug", topic.getSlug());
                        // With no navigator on the home fragment, the click is dropped without any
                        // message.
                        if (homeFragment.navigator != null) homeFragment.navigator.navigateWithArgs(R.id.nav_movie_list, topicArgs);
                    }
                }
                break;

            case 8: // episode item click
                PlayerHolder playerHolder = (PlayerHolder) ((ContentAdapter) owner).listener;
                if (playerHolder != null) {
                    EpisodeListFragment pl = playerHolder.fragment;
                    if (pl.host != null) {
                        PlayerActivity pa = (PlayerActivity) pl.host;
                        Episode episode = (Episode) value;
                        // An episode without an id saves no progress and loads nothing, but the
                        // episode list is still dismissed below.
                        if (episode.getId() != null) {
                            // Progress is saved before playerData is overwritten, so the save
                            // happens while playerData still describes the episode that was
                            // playing.
                            pa.saveWatchProgress();
                            if (pa.playerData != null) {
                                pa.playerData.setEpisodeId(String.valueOf(episode.getId()));
                                pa.playerData.setEpisodeSlug(episode.getSlug());
                                pa.playerData.setEpisodeName(episode.getName());
                                pa.playerData.setServerName(episode.getServer());
                                pa.playerData.setSeasonNumber(episode.getSeasonNumber());
                            }
                            // The activity's serverName changes only when the episode names a
                            // server. playerData's server name is set even when that value is
                            // null.
                            if (episode.getServer() != null) pa.serverName = episode.getServer();
                            pa.loadEpisode(String.valueOf(episode.getId()));
                        }
                    }
                    // The list is dismissed whenever playerHolder exists, whether or not an
                    // episode was loaded.
                    pl.dismiss();
                }
                break;

            case 9: // group click
                String group = (String) value;
                ContentAdapter groupAdapter = (ContentAdapter) owner;
                groupAdapter.selectedValue = group;
                groupAdapter.notifyDataSetChanged();
                // Unlike the server case, this listener is not null-checked. The group change
                // resets pageIndex to 0 before updatePages rebuilds the pages.
                EpisodeListFragment gl = ((PlayerHolder) groupAdapter.listener).fragment;
                gl.selectedGroup = group;
                gl.pageIndex = 0;
                gl.updatePages();
                break;

            case 10: // genre browse
                GenresLoadCallback genresCb = (GenresLoadCallback) ((ItemAdapter) owner).listener;
                if (genresCb != null) {
                    GenresFragment gf = genresCb.fragment;
                    Bundle genreArgs = new Bundle();
                    Genre genre = (Genre) value;
                    genreArgs.putString("title", genre.getName());
                    genreArgs.putParcelable("genre", genre);
                    // A navigation failure is printed and swallowed. The genres dialog is
                    // dismissed either way.
                    try { Navigation.findNavController(gf.requireActivity(), R.id.nav_host_fragment).navigate(R.id.nav_movie_list, genreArgs); }
                    catch (Exception e) { e.printStackTrace(); }
                    gf.dismiss();
                }
                break;

            // The task runs synchronously on the click thread, and the dialog is dismissed only
            // after run returns. If run throws, the dismiss is skipped.
            default: // run task, then dismiss dialog
                ((DownloadProgressTask) value).run();
                ((Dialog) owner).dismiss();
                break;
        }
    }

    /**
     * Shortcut for the run-then-dismiss use: action 11 has no case of its own, so it always
     * reaches the default branch.
     */
    public ActionClickListener(DownloadProgressTask task, Dialog dialog) {
        this.action = 11;
        this.value = task;
        this.owner = dialog;
    }
}
