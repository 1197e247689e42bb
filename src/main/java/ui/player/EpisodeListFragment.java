/*
 * Shows a dialog for picking an episode from the host activity's episode list, grouped by season,
 * then by server, then split into pages of ten. onViewCreated builds the grouping once, picks the
 * starting season and server from the host, wires the adapters and listeners, and renders through
 * updateGroups, which calls updatePages, which calls updateEpisodes. Those three steps share
 * selectedSeason, selectedGroup, pageIndex and targetEpisode, so a change to one of them shows
 * only after a call to the step at that level or above. When the activity is not an
 * EpisodeListHost the dialog dismisses itself and sets up nothing.
 */
package ui.player;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.view.RoButton;
import com.alsavel.androidtv.view.activity.PlayerActivity;
import com.alsavel.androidtv.view.fragment.ContentAdapter;
import com.alsavel.androidtv.view.fragment.FocusChangeListener;
import com.alsavel.androidtv.view.fragment.SeasonAdapter;
import com.alsavel.androidtv.view.fragment.SelectionAdapter;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Episode picker panel — Season · Server(Group) · Episodes with paging tabs.
 */
public class EpisodeListFragment extends DialogFragment {

    /**
     * Set to the activity in onViewCreated, or null when the activity is not an EpisodeListHost;
     * the grouping code then reads episode data by casting it to PlayerActivity.
     */
    public EpisodeListHost host;

    // Season data
    public final LinkedHashMap<Integer, Map<String, List<Episode>>> episodesBySeason = new LinkedHashMap<>();
    /**
     * episodesBySeason above maps season number to server name to episodes, both in the order
     * first met; this list holds its keys sorted ascending, and updateGroups does nothing while it
     * is empty.
     */
    public final java.util.ArrayList<Integer> seasons = new java.util.ArrayList<>();
    /**
     * Replaced by the lowest season, then by the host's currentSeason when that season exists.
     */
    public int selectedSeason = 1;
    /**
     * Server name of the shown group; empty until onViewCreated or updateGroups picks one, and
     * updateGroups treats empty as the season's first group.
     */
    public String selectedGroup = "";

    // Paging
    public int pageIndex = 0;
    /**
     * pageIndex above is zero-based and is reset to 0 when it points past the last page. This id
     * is matched against Episode.getId(), and while it is set and present in the shown group,
     * updatePages moves pageIndex to its page.
     */
    public Integer targetEpisode = null; // Id of the episode to bring into view

    // Views
    public View emptyView;
    public RoButton seasonButton;
    public DpadRecyclerView groupRecycler;
    public DpadRecyclerView episodeRecycler;
    public DpadRecyclerView pageRecycler;
    public View optionsButton;

    /**
     * updateGroups, updatePages and updateEpisodes fill these adapters by setting their items
     * directly and calling notifyDataSetChanged.
     */
    public SeasonAdapter seasonAdapter;
    public ContentAdapter groupAdapter;
    public ContentAdapter episodeAdapter;
    public SelectionAdapter pageAdapter;

    /**
     * Null-checked like the other views; seasonAdapter is only created when this list exists,
     * which is why updateGroups checks seasonAdapter for null.
     */
    public DpadRecyclerView seasonRecycler;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Makes the dialog window transparent and title-less before the layout is inflated;
        // skipped when the fragment has no dialog window.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.dialog_episode_list, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() instanceof EpisodeListHost) {
            host = (EpisodeListHost) getActivity();
        } else {
            host = null;
        }

        // Returning here leaves the views, adapters and grouping empty, so updateGroups would
        // return at once because seasons is empty.
        if (host == null) {
            dismiss();
            return;
        }

        seasonButton  = view.findViewById(R.id.season_button);
        groupRecycler   = view.findViewById(R.id.server_group_recycler);
        episodeRecycler = view.findViewById(R.id.episode_recycler);
        pageRecycler    = view.findViewById(R.id.page_tabs);
        emptyView       = view.findViewById(R.id.empty_view);
        optionsButton   = view.findViewById(R.id.options_button);
        seasonRecycler  = view.findViewById(R.id.season_recycler);

        // Group episode data by season, then by server
        PlayerActivity activity = (PlayerActivity) host;
        // Iterates a snapshot of the host's episode list, so later changes to that list do not
        // alter the grouping built here.
        List<Episode> episodes = new java.util.ArrayList<>(activity.episodeList);
        episodesBySeason.clear();
        seasons.clear();

        // Null entries are skipped; a missing season number counts as season 1 and a missing
        // server as the fixed default label, and LinkedHashMap keeps seasons and servers in the
        // order first met.
        for (Episode ep : episodes) {
            if (ep == null) continue;
            int season = (ep.getSeasonNumber() != null) ? ep.getSeasonNumber() : 1;
            String server = (ep.getServer() != null) ? ep.getServer() : "Mặc định";

            Map<String, List<Episode>> serverGroups = episodesBySeason.get(season);
            if (serverGroups == null) {
                serverGroups = new LinkedHashMap<>();
                episodesBySeason.put(season, serverGroups);
            }

            List<Episode> groupEps = serverGroups.get(server);
            if (groupEps == null) {
                groupEps = new java.util.ArrayList<>();
                serverGroups.put(server, groupEps);
            }
            groupEps.add(ep);
        }

        // Ensure each group list is sorted numerically (e.g. 1, 2, 10)
        for (Map<String, List<Episode>> groups : episodesBySeason.values()) {
            for (List<Episode> eps : groups.values()) {
                // Orders by the number parseLeadingInt finds in the name, with ties broken by
                // plain string order and a null name treated as empty. Names without digits get
                // Integer.MAX_VALUE and sort last, e.g. "Ep 10", "Extra", "Ep 2" become "Ep 2",
                // "Ep 10", "Extra".
                eps.sort((e1, e2) -> {
                    int n1 = parseLeadingInt(e1.getName());
                    int n2 = parseLeadingInt(e2.getName());
                    if (n1 == n2) return ((e1.getName() == null) ? "" : e1.getName())
                            .compareTo((e2.getName() == null) ? "" : e2.getName());
                    return Integer.compare(n1, n2);
                });
            }
        }
        seasons.addAll(episodesBySeason.keySet());
        Collections.sort(seasons);

        // Starting pick: the lowest season and the first server met for it, both possibly replaced
        // below by the host's values.
        if (!seasons.isEmpty()) {
            selectedSeason = seasons.get(0);
            Map<String, List<Episode>> groups = episodesBySeason.get(selectedSeason);
            if (groups != null && !groups.isEmpty()) {
                selectedGroup = groups.keySet().iterator().next();
            }
        }

        // Episode to bring into view, if the host names one
        Integer targetId = null;
        // currentEpisodeId is read as a numeric episode id. A null or non-numeric value leaves no
        // target.
        try {
            String episodeId = activity.currentEpisodeId;
            if (episodeId != null) targetId = Integer.parseInt(episodeId);
        } catch (Exception ignored) {}
        targetEpisode = targetId;

        // Poster handed to the episode adapter: the movie's poster unless null or empty, else its
        // thumbnail, and null when the host has no movie.
        String currentPoster = (activity.movie != null)
                ? ((activity.movie.getPoster() != null && !activity.movie.getPoster().isEmpty()) ? activity.movie.getPoster() : activity.movie.getThumbnail())
                : null;
        // currentSeason is used as a season number; 0 or below means season 1.
        int defaultSeason = activity.currentSeason > 0 ? activity.currentSeason : 1;
        // A null server name becomes empty, which never matches below and so keeps the earlier
        // pick.
        String defaultServer = activity.serverName != null ? activity.serverName : "";

        // Prefer the season and server the host was opened with
        if (defaultSeason > 0 && episodesBySeason.containsKey(defaultSeason)) {
            selectedSeason = defaultSeason;
        }

        Map<String, List<Episode>> currentGroups = episodesBySeason.get(selectedSeason);
        if (currentGroups != null && !currentGroups.isEmpty()) {
            // The host's server wins only if the selected season has it. Otherwise the earlier
            // pick stays when this season has it too, or the season's first group is used.
            if (!defaultServer.isEmpty() && currentGroups.containsKey(defaultServer)) {
                selectedGroup = defaultServer;
            } else if (!currentGroups.containsKey(selectedGroup)) {
                selectedGroup = currentGroups.keySet().iterator().next();
            }
        }

        // Setup adapters
        episodeAdapter = new ContentAdapter(
            new java.util.ArrayList<>(),
            new PlayerHolder(this), currentPoster
        );
        // Adapters start empty, each with its own PlayerHolder for this fragment; updateGroups
        // fills them after all listeners are wired.
        pageAdapter = new SelectionAdapter(new java.util.ArrayList<>(), new PlayerHolder(this));
        groupAdapter = new ContentAdapter(new java.util.ArrayList<>(), new PlayerHolder(this));

        if (episodeRecycler != null) {
            episodeRecycler.setHasFixedSize(true);
            episodeRecycler.setAdapter(episodeAdapter);
            // Register the listener with the recycler's layout
            episodeRecycler.addOnViewHolderSelectedListener(new DpadScrollListener(this));
            // The global focus listener is only added when the episode list exists, and it sees
            // focus changes across this whole view tree.
            view.getViewTreeObserver().addOnGlobalFocusChangeListener(new FocusChangeListener(this, 2));
        }
        if (groupRecycler != null) {
            groupRecycler.setHasFixedSize(true);
            groupRecycler.setAdapter(groupAdapter);
        }

        if (pageRecycler != null) pageRecycler.setAdapter(pageAdapter);

        // Season Logic
        if (seasonButton != null) {
            // ToggleClickListener mode 0 is bound to the season button and mode 1 to the options
            // button.
            seasonButton.setOnClickListener(new ToggleClickListener(this, 0));
        }

        if (optionsButton != null) {
            optionsButton.setOnClickListener(new ToggleClickListener(this, 1));
        }

        // Seasons show in one column with spacing_m padding on every side; with clipToPadding off,
        // items scroll through the padded area instead of being cut at it.
        if (seasonRecycler != null) {
            seasonRecycler.setHasFixedSize(true);
            seasonRecycler.setSpanCount(1);
            seasonRecycler.setClipToPadding(false);
            int spacing = getResources().getDimensionPixelSize(R.dimen.spacing_m);
            seasonRecycler.setPadding(spacing, spacing, spacing, spacing);
            seasonRecycler.addItemDecoration(new BottomSpacingDecoration(this));
            // The adapter is given the seasons list built above, and updateGroups notifies it
            // after each change of selection.
            seasonAdapter = new SeasonAdapter(seasons, new PlayerHolder(this));
            seasonRecycler.setAdapter(seasonAdapter);
        }

        // Initial Render
        updateGroups();
    }

    /**
     * Returns the first run of digits in text as an int, ignoring anything before or after it,
     * e.g. "S02 E10" gives 2 and "Episode 7b" gives 7. Null, blank or digit-free text and runs too
     * large for an int give Integer.MAX_VALUE, so such names sort after numbered ones.
     */
    public static int parseLeadingInt(String text) {
        if (text == null) return Integer.MAX_VALUE;
        String trimmed = text.trim();
        if (trimmed.isEmpty()) return Integer.MAX_VALUE;

        StringBuilder digits = new StringBuilder();
        boolean started = false;
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            if (Character.isDigit(c)) {
                started = true;
                digits.append(c);
            } else if (started) {
                break;
            }
        }
        if (digits.length() == 0) return Integer.MAX_VALUE;
        try {
            return Integer.parseInt(digits.toString());
        } catch (Exception ignored) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Refreshes the season button label, the season list, the group list and its highlighted
     * group, then calls updatePages; with no seasons it returns at once and leaves every list as
     * it was.
     */
    public final void updateGroups() {
        if (seasons.isEmpty()) return;

        if (seasonButton != null) {
            seasonButton.setVisibility(View.VISIBLE);
            seasonButton.setText("Phần " + selectedSeason);
        }
        if (seasonAdapter != null) seasonAdapter.notifyDataSetChanged();

        Map<String, List<Episode>> groups = episodesBySeason.get(selectedSeason);

        java.util.ArrayList<String> groupNames = new java.util.ArrayList<>();
        if (groups != null) groupNames.addAll(groups.keySet());
        
        // A season with no groups still shows one entry under the fixed default label.
        if (groupNames.isEmpty()) {
            groupNames.add("Mặc định");
        }

        // Fall back to the first group when none is selected
        if (selectedGroup.isEmpty()) {
            selectedGroup = groupNames.get(0);
        }

        // Replaces the adapter's list and highlighted value directly, then redraws it fully with
        // notifyDataSetChanged.
        groupAdapter.items = groupNames;
        groupAdapter.selectedValue = selectedGroup;
        groupAdapter.notifyDataSetChanged();

        // Refresh the pages of the selected group
        updatePages();
    }

    /**
     * Splits the selected group into pages of ten for the tab adapter, moves pageIndex to the page
     * holding targetEpisode when it is in this group, then calls updateEpisodes. For example 23
     * episodes give pages of 10, 10 and 3, and a target at index 14 selects page 14 / 10 = 1.
     */
    public final void updatePages() {
        Map<String, List<Episode>> groups = episodesBySeason.get(selectedSeason);
        List<Episode> episodes = (groups != null) ? groups.get(selectedGroup) : null;
        if (episodes == null) episodes = new java.util.ArrayList<>();

        // Split the group into pages of ten episodes
        final int ITEM_PER_PAGE = 10;
        List<List<Episode>> pages = new java.util.ArrayList<>();
        for (int i = 0; i < episodes.size(); i += ITEM_PER_PAGE) {
            pages.add(new java.util.ArrayList<>(episodes.subList(i, Math.min(i + ITEM_PER_PAGE, episodes.size()))));
        }

        // Fallback to avoid empty page list
        if (pages.isEmpty()) {
            // An empty group yields one empty page, so the tab list always has an entry and
            // pageIndex 0 stays valid.
            pages.add(new java.util.ArrayList<>(episodes));
        }
        // Locate page containing target episode if set
        if (targetEpisode != null) {
            int index = indexOfEpisode(targetEpisode, episodes);
            if (index >= 0) {
                pageIndex = Math.max(0, index / ITEM_PER_PAGE);
            }
        }

        // Guards against a pageIndex left over from a larger group or season.
        if (pageIndex >= pages.size()) pageIndex = 0;

        // Page Indicator bindings
        pageAdapter.items = pages;
        pageAdapter.selectedPosition = pageIndex;
        pageAdapter.notifyDataSetChanged();

        // Show episodes in the current page
        updateEpisodes();
    }


    /**
     * Linear search for the first entry whose non-null id equals id; returns -1 when none does,
     * including for an empty list.
     */
    public static int indexOfEpisode(int id, List<Episode> list) {
        for (int i = 0; i < list.size(); i++) {
            Episode ep = list.get(i);
            if (ep != null && ep.getId() != null && ep.getId() == id) return i;
        }
        return -1;
    }

    /**
     * Shows the page at pageIndex of the selected group and scrolls to targetEpisode within it. It
     * rebuilds the pages with the same split as updatePages instead of reading the tab adapter, so
     * its result depends only on selectedSeason, selectedGroup and pageIndex.
     */
    public final void updateEpisodes() {
        Map<String, List<Episode>> groups = episodesBySeason.get(selectedSeason);
        List<Episode> allInGroup = (groups != null) ? groups.get(selectedGroup) : null;
        if (allInGroup == null) allInGroup = new java.util.ArrayList<>();

        // Split the group into pages again
        final int ITEM_PER_PAGE = 10;
        List<List<Episode>> pages = new java.util.ArrayList<>();
        for (int i = 0; i < allInGroup.size(); i += ITEM_PER_PAGE) {
            pages.add(new java.util.ArrayList<>(allInGroup.subList(i, Math.min(i + ITEM_PER_PAGE, allInGroup.size()))));
        }
        if (pages.isEmpty()) pages.add(new java.util.ArrayList<>(allInGroup));

        if (pageIndex >= pages.size()) pageIndex = 0;

        List<Episode> toDisplay = pages.get(pageIndex);
        if (toDisplay == null) toDisplay = new java.util.ArrayList<>();

        episodeAdapter.items = toDisplay;
        episodeAdapter.notifyDataSetChanged();

        if (episodeRecycler != null) {
            int targetRelIdx = 0;
            if (targetEpisode != null) {
                int globalIdx = indexOfEpisode(targetEpisode, allInGroup);
                if (globalIdx >= 0) {
                    // Turns the group index into a position within the shown page, clamped to that
                    // page: index 14 on page 1 gives 14 - 10 = 4, while on page 0 it is clamped to
                    // 9.
                    targetRelIdx = Math.max(0, Math.min(pages.get(pageIndex).size() - 1, globalIdx - (pageIndex * ITEM_PER_PAGE)));
                }
            }
            episodeRecycler.scrollToPosition(targetRelIdx);

            final int finalRelIdx = targetRelIdx;
            // The scroll is repeated from a task posted to the recycler, which runs after this
            // method returns, so the position is set again after the queued data change.
            episodeRecycler.post(() -> episodeRecycler.scrollToPosition(finalRelIdx));
        }
    }
}
