package com.alsavel.androidtv.view.fragment;

import android.view.View;

import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.view.RoControlView;
import com.alsavel.androidtv.view.activity.PlayerActivity;

import audio.VoiceoverHolder;

import ui.player.EpisodeListFragment;
import ui.player.PanelItemCallback;
import ui.player.PlayerHolder;
import ui.player.VoiceoverDialogFragment;

import settings.PlaybackSettings;

import timeline.TimelineAdapter;
import timeline.TimelineItem;

import java.util.List;
import java.util.Map;

/** Click listener that captures a parent adapter and an index. */
public final class IndexClickListener implements View.OnClickListener {
    /**
     * action selects the branch, owner must match that branch's cast, and index is the position
     * captured when the listener was made.
     */
    public final int action;
    public final E1.P_2 owner;
    public final int index;

    public IndexClickListener(E1.P_2 owner, int index, int action) {
        this.action = action;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: // section
                SectionAdapterHolder sec = (SectionAdapterHolder) ((SelectionAdapter) owner).extra;
                if (sec != null) {
                    // A section click stores index as pendingCount and refreshes item 0 of the
                    // section adapter.
                    sec.detailHolder.fragment.pendingCount = index;
                    if (sec.detailHolder.fragment.sectionAdapter != null) sec.detailHolder.fragment.sectionAdapter.e(0);
                }
                break;

            case 1: // season click
                // A season change resets pendingCount to 0. The server becomes the first key of
                // that season's map, or "" when the season has no groups.
                int position = ((SelectionAdapter) owner).selectedPosition = index;
                ((SelectionAdapter) owner).d();
                SectionAdapterHolder detailHolder = ((SectionAdapterHolder) ((SelectionAdapter) owner).extra);
                if (detailHolder != null) {
                    detailHolder.detailHolder.fragment.selectedSeason = position;
                    detailHolder.detailHolder.fragment.pendingCount = 0;
                    detailHolder.detailHolder.fragment.refreshSourceLabel();
                    Map<String, List<Episode>> grouped = detailHolder.detailHolder.fragment.seasons.get(detailHolder.detailHolder.fragment.selectedSeason);
                    if (grouped != null && !grouped.isEmpty()) {
                        detailHolder.detailHolder.fragment.selectedServer = grouped.keySet().iterator().next();
                    } else {
                        detailHolder.detailHolder.fragment.selectedServer = "";
                    }
                    detailHolder.detailHolder.fragment.resetDetailsState();
                    if (detailHolder.detailHolder.fragment.sectionAdapter != null) detailHolder.detailHolder.fragment.sectionAdapter.e(0);
                    View playBtn = detailHolder.detailHolder.playButton;
                    // Posted to the button's queue, so it runs after this click and the adapter
                    // refresh complete.
                    if (playBtn != null) playBtn.post(new DispatchRunnable(playBtn, 1));
                }
                break;

            case 2: // timeline seek
                TimelineAdapter timeAdapter = (TimelineAdapter) owner;
                // The bounds check ignores indexes that no longer fit the current items.
                if (timeAdapter.listener != null && index >= 0 && index < timeAdapter.items.size()) {
                    TimelineItem item = (TimelineItem) timeAdapter.items.get(index);
                    if (item != null) {
                        RoControlView rcv = (RoControlView) timeAdapter.listener.view;
                        if (rcv.player != null) {
                            ((T0.d_2) rcv.player).c(item.time);
                            rcv.updateProgress();
                            rcv.showBaseControls();
                        }
                    }
                }
                break;

            case 3: // player panel item click
                SelectionAdapter panelAdapter = (SelectionAdapter) owner;
                panelAdapter.setSelectedPosition(index);
                PanelItemCallback panel = (PanelItemCallback) panelAdapter.items;
                if (panel != null) {
                    switch (panel.kind) {
                        case 0: // speed
                        {
                            PlayerActivity pa = (PlayerActivity) panel.panel.host;
                            // Only indexes 0 to 5 map to PLAYBACK_SPEEDS; others do nothing. The
                            // speed is persisted only when a config is available.
                            if (index >= 0 && index < 6) {
                                float speed = PlayerActivity.PLAYBACK_SPEEDS[index];
                                if (pa.player != null) pa.player.e(speed);
                                PlaybackSettings pc = null;
                                if (pa.subtitleStore != null) pc = pa.subtitleStore.getPlayerConfig();
                                if (pc != null) {
                                    pc.speed = speed;
                                    pa.subtitleStore.savePlayerConfig(pc);
                                }
                            }
                            break;
                        }

                        default: // quality
                        {
                            PlayerActivity pa = (PlayerActivity) panel.panel.host;
                            if (pa.player != null) {
                                Integer qualityIdx = null;
                                // An index outside trackValues leaves qualityIdx null, which takes
                                // the d(2) path instead of setting a, b and e.
                                if (index >= 0 && index < pa.trackValues.size()) {
                                    qualityIdx = (Integer) pa.trackValues.get(index);
                                }
                                u0.z_2 player = pa.player;
                                player.L();
                                J0.l_2 parameters = ((J0.s_2) player.h).d();
                                J0.k_2 builder = new J0.k_2(parameters);
                                if (qualityIdx == null) {
                                    builder.d(2);
                                } else {
                                    builder.a = qualityIdx;
                                    builder.b = Integer.MAX_VALUE;
                                    builder.e = qualityIdx;
                                }
                                pa.player.F(new J0.l_2(builder));
                            }
                            break;
                        }
                    }
                }
                break;

            case 4: // voiceover change
                SelectionAdapter voAdapter = (SelectionAdapter) owner;
                voAdapter.setSelectedPosition(index);
                VoiceoverHolder voHolder = (VoiceoverHolder) voAdapter.extra;
                if (voHolder != null) {
                    VoiceoverDialogFragment vdf = (VoiceoverDialogFragment) voHolder.fragment;
                    ((PlayerActivity) vdf.host).selectAudioTrack(index, true);
                    vdf.g(false, false);
                }
                break;

            case 5: // page change
                int pos = ((SelectionAdapter) owner).selectedPosition = index;
                ((SelectionAdapter) owner).d();
                EpisodeListFragment paginationTarget = ((PlayerHolder) ((SelectionAdapter) owner).extra).player;
                // The page index takes the clicked position before episodes are rebuilt.
                paginationTarget.pageIndex = pos;
                paginationTarget.updateEpisodes();
                break;

            // Season pick in the player list. The page resets to 0 and the group becomes the
            // season's first key, or "" when there are none.
            default: // season
                ItemAdapter adapter = (ItemAdapter) owner;
                adapter.d();
                EpisodeListFragment epPlayer = ((PlayerHolder) adapter.items).player;
                int idx = epPlayer.selectedSeason = index;
                epPlayer.pageIndex = 0;
                Map<String, List<Episode>> eps = epPlayer.episodesBySeason.get(idx);
                if (eps != null && !eps.isEmpty()) {
                    epPlayer.selectedGroup = eps.keySet().iterator().next();
                } else {
                    epPlayer.selectedGroup = "";
                }
                if (epPlayer.optionsButton != null) {
                    // Focus moves to the season button only when the options button exists and was
                    // just hidden.
                    epPlayer.optionsButton.setVisibility(View.GONE);
                    if (epPlayer.seasonButton != null) epPlayer.seasonButton.requestFocus();
                }
                epPlayer.updateGroups();
                break;
        }
    }
}
