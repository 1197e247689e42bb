/*
 * Builds each row in code rather than from a layout: a focusable TextView with padding, white 18sp
 * text and the selectable background, wrapped in an anonymous holder. Every bind reads the
 * selected season from playerHolder's fragment, so the marks only move after the owner rebinds the
 * rows.
 */
package com.alsavel.androidtv.view.fragment;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavel.androidtv.R;

import java.util.List;

import dimen.DimenUtil;
import ui.player.PlayerHolder;

/**
 * The season picker of the player's episode list: one row "Phần N" per season, the selected
 * season marked; a click picks that season (IndexClickListener, default branch, with the season
 * number as its index).
 */
public final class SeasonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<Integer> seasons;
    public final PlayerHolder playerHolder;

    public SeasonAdapter(List<Integer> seasons, PlayerHolder playerHolder) {
        this.seasons = seasons;
        this.playerHolder = playerHolder;
    }

    @Override
    public int getItemCount() {
        return seasons.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        // 12 dp vertically and 24 dp horizontally: at density 2.0 that is 24 and 48 pixels.
        int padding = DimenUtil.dpToPx(parent.getContext(), 12);
        row.setPadding(padding * 2, padding, padding * 2, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setTextSize(18f);
        row.setTextColor(Color.WHITE);
        // Focusable so the D-pad can land on each row, in touch mode as well.
        row.setFocusable(true);
        row.setFocusableInTouchMode(true);
        row.setBackgroundResource(R.drawable.ro_selectable_background);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int season = seasons.get(position);
        TextView row = (TextView) holder.itemView;
        row.setText("Phần " + season);
        // Compared by value with the fragment's season; the selected row is fully opaque and the
        // others are dimmed to 0.7.
        boolean selected = playerHolder.fragment.selectedSeason == season;
        row.setSelected(selected);
        row.setAlpha(selected ? 1.0f : 0.7f);
        // Passes the season number, not the position, as the index, so the row "Phần 3" gives 3
        // even when it sits at position 0.
        row.setOnClickListener(new IndexClickListener(this, season, 6));
    }
}
