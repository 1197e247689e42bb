/*
 * Handles clicks on list items that need only their position: owner is the RecyclerView adapter,
 * index is the item position and action picks the branch. Branches set the section or season on
 * the movie detail fragment, seek the player to a thumbnail cue, apply a speed or quality from the
 * player panel, switch the audio track, or change the page or season in the episode list. The
 * state each branch changes sits on a fragment reached through the adapter's extra, items or
 * playerHolder field, so the adapter's real type has to fit the action.
 */
package com.alsavel.androidtv.view.fragment;

import android.view.View;

import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.view.RoControlView;
import com.alsavel.androidtv.view.activity.PlayerActivity;

import callbacks.VoiceoverSelectListener;

import ui.player.EpisodeListFragment;
import ui.player.PanelItemCallback;
import ui.player.PlayerHolder;
import ui.player.VoiceoverDialogFragment;

import settings.PlaybackSettings;

import seek.SeekAdapter;
import seek.VttCue;

import java.util.List;

import androidx.media3.common.TrackSelectionParameters;
import java.util.Map;

/** Click listener that captures a parent adapter and an index. */
public final class IndexClickListener implements View.OnClickListener {
    /**
     * Cases 0 to 5 have their own branch, and every other value runs the episode-list season
     * branch.
     */
    public final int action;
    public final androidx.recyclerview.widget.RecyclerView.Adapter owner;
    public final int index;

    /**
     * The argument order is owner, index, action, unlike the field order.
     */
    public IndexClickListener(androidx.recyclerview.widget.RecyclerView.Adapter owner, int index, int action) {
        this.action = action;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: // section
                // The SelectionAdapter's extra is expected to be a DetailRef. When it is null, the
                // click changes nothing.
                DetailRef sectionRef = (DetailRef) ((SelectionAdapter) owner).extra;
                if (sectionRef != null) {
                    // A section click stores index as selectedRange and refreshes item 0 of the
                    // section adapter.
                    sectionRef.detailHolder.fragment.selectedRange = index;
                    if (sectionRef.detailHolder.fragment.sectionAdapter != null) sectionRef.detailHolder.fragment.sectionAdapter.notifyItemChanged(0);
                }
                break;

            case 1: // season click
                // A season change resets selectedRange to 0. The server becomes the first key of
                // that season's map, or "" when the season has no groups.
                int position = ((SelectionAdapter) owner).selectedPosition = index;
                ((SelectionAdapter) owner).notifyDataSetChanged();
                DetailRef seasonRef = ((DetailRef) ((SelectionAdapter) owner).extra);
                if (seasonRef != null) {
                    seasonRef.detailHolder.fragment.selectedSeason = position;
                    seasonRef.detailHolder.fragment.selectedRange = 0;
                    // The season and range are set before refreshSourceLabel runs. The server is
                    // chosen after it, and resetDetailsState runs after both.
                    seasonRef.detailHolder.fragment.refreshSourceLabel();
                    Map<String, List<Episode>> grouped = seasonRef.detailHolder.fragment.seasons.get(seasonRef.detailHolder.fragment.selectedSeason);
                    if (grouped != null && !grouped.isEmpty()) {
                        // Takes the first key in the season map's iteration order. For example, a
                        // map iterating "A" then "B" selects "A".
                        seasonRef.detailHolder.fragment.selectedServer = grouped.keySet().iterator().next();
                    } else {
                        seasonRef.detailHolder.fragment.selectedServer = "";
                    }
                    seasonRef.detailHolder.fragment.resetDetailsState();
                    if (seasonRef.detailHolder.fragment.sectionAdapter != null) seasonRef.detailHolder.fragment.sectionAdapter.notifyItemChanged(0);
                    View seasonBtn = seasonRef.detailHolder.seasonButton;
                    // DispatchRunnable is posted to the season button's message queue, so it runs
                    // after this click handler returns.
                    if (seasonBtn != null) seasonBtn.post(new DispatchRunnable(seasonBtn, 1));
                }
                break;

            case 2: // timeline seek
                SeekAdapter timeAdapter = (SeekAdapter) owner;
                // A missing callback or an index outside items ends the click with no seek.
                if (timeAdapter.callback != null && index >= 0 && index < timeAdapter.items.size()) {
                    VttCue item = (VttCue) timeAdapter.items.get(index);
                    if (item != null) {
                        RoControlView controlView = (RoControlView) timeAdapter.callback.view;
                        if (controlView.player != null) {
                            // After the seek to the cue's positionMs, the progress display is
                            // refreshed and the base controls are shown.
                            controlView.player.seekTo(item.positionMs);
                            controlView.updateProgress();
                            controlView.showBaseControls();
                        }
                    }
                }
                break;

            case 3: // player panel item click
                SelectionAdapter panelAdapter = (SelectionAdapter) owner;
                // The selection moves even when the index later turns out to be out of range for
                // the chosen mode.
                panelAdapter.setSelectedPosition(index);
                // The SelectionAdapter's items field holds the PanelItemCallback here. Mode 0 is
                // speed, and any other mode is quality.
                PanelItemCallback panel = (PanelItemCallback) panelAdapter.items;
                if (panel != null) {
                    switch (panel.mode) {
                        case 0: // speed
                        {
                            PlayerActivity pa = (PlayerActivity) panel.fragment.host;
                            // Only indexes 0 to 5 read PLAYBACK_SPEEDS. Any other index leaves the
                            // speed unchanged but keeps the new selection.
                            if (index >= 0 && index < 6) {
                                float speed = PlayerActivity.PLAYBACK_SPEEDS[index];
                                if (pa.player != null) pa.player.setPlaybackSpeed(speed);
                                // The speed is applied to the player first. It is saved to the
                                // stored config only when both the settings store and its config
                                // exist.
                                PlaybackSettings config = null;
                                if (pa.settingsStore != null) config = pa.settingsStore.getPlayerConfig();
                                if (config != null) {
                                    config.speed = speed;
                                    pa.settingsStore.savePlayerConfig(config);
                                }
                            }
                            break;
                        }

                        default: // quality
                        {
                            PlayerActivity pa = (PlayerActivity) panel.fragment.host;
                            if (pa.player != null) {
                                Integer qualityIdx = null;
                                // An index outside qualityHeights leaves qualityIdx null, which takes
                                // the automatic path instead of fixing the height.
                                if (index >= 0 && index < pa.qualityHeights.size()) {
                                    // The qualityHeights entry at index is the pixel height to
                                    // lock to.
                                    qualityIdx = (Integer) pa.qualityHeights.get(index);
                                }
                                TrackSelectionParameters.Builder builder = pa.player.getTrackSelectionParameters().buildUpon();
                                if (qualityIdx == null) {
                                    // The automatic path drops every size limit and sets the
                                    // minimum size to 0 by 0.
                                    builder.clearVideoSizeConstraints().setMinVideoSize(0, 0);
                                } else {
                                    // A fixed height sets both the maximum and the minimum height
                                    // to that value, with width unbounded. For example, 720 bounds
                                    // height to 720 on both sides.
                                    builder.setMaxVideoSize(Integer.MAX_VALUE, qualityIdx).setMinVideoSize(0, qualityIdx);
                                }
                                pa.player.setTrackSelectionParameters(builder.build());
                            }
                            break;
                        }
                    }
                }
                break;

            case 4: // voiceover change
                SelectionAdapter voAdapter = (SelectionAdapter) owner;
                voAdapter.setSelectedPosition(index);
                VoiceoverSelectListener voHolder = (VoiceoverSelectListener) voAdapter.extra;
                if (voHolder != null) {
                    VoiceoverDialogFragment voiceoverDialog = (VoiceoverDialogFragment) voHolder.fragment;
                    ((PlayerActivity) voiceoverDialog.host).selectAudioTrack(index, true);
                    voiceoverDialog.dismiss();
                }
                break;

            case 5: // page change
                // The index becomes both the adapter's selectedPosition and the fragment's
                // pageIndex before updateEpisodes rebuilds the list.
                int page = ((SelectionAdapter) owner).selectedPosition = index;
                ((SelectionAdapter) owner).notifyDataSetChanged();
                EpisodeListFragment paginationTarget = ((PlayerHolder) ((SelectionAdapter) owner).extra).fragment;
                paginationTarget.pageIndex = page;
                paginationTarget.updateEpisodes();
                break;

            default: // season
                SeasonAdapter adapter = (SeasonAdapter) owner;
                // The SeasonAdapter is only redrawn here; no selected position is stored on it.
                adapter.notifyDataSetChanged();
                EpisodeListFragment episodeList = ((PlayerHolder) adapter.playerHolder).fragment;
                // Choosing a season resets the page to 0 and picks the first server key of that
                // season as the group, or "" when the season has no servers.
                int season = episodeList.selectedSeason = index;
                episodeList.pageIndex = 0;
                Map<String, List<Episode>> servers = episodeList.episodesBySeason.get(season);
                if (servers != null && !servers.isEmpty()) {
                    episodeList.selectedGroup = servers.keySet().iterator().next();
                } else {
                    episodeList.selectedGroup = "";
                }
                // The options button is hidden, and focus moves to the season button, only when
                // the options button exists.
                if (episodeList.optionsButton != null) {
                    episodeList.optionsButton.setVisibility(View.GONE);
                    if (episodeList.seasonButton != null) episodeList.seasonButton.requestFocus();
                }
                // updateGroups runs last, after the season, page and group are all set.
                episodeList.updateGroups();
                break;
        }
    }
}
