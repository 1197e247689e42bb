/*
 * Backs several small pickers with one RecyclerView adapter: episode ranges, numbered parts,
 * filter tabs, settings entries and checkable options. Each item view gets a click listener that
 * carries the adapter, the clicked index or option and the kind. Selection changes go through
 * setSelectedPosition, which rebinds only the affected rows. items holds the list for most kinds,
 * while kind 3 keeps its strings in extra and is filled through replaceItems.
 */
package com.alsavel.androidtv.view.fragment;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.home.ui.FilterClickListener;
import app.home.ui.FilterTabHolder;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.model.FilterOption;
import com.alsavel.androidtv.view.RoButton;
import com.alsavel.androidtv.view.RoButtonCheckable;
import com.alsavel.androidtv.view.RoSelectionSettings;

import ui.options.ItemSource;
import ui.player.CheckableButtonViewHolder;
import ui.player.PanelItemCallback;
import ui.player.PlayerHolder;
import ui.player.TextViewHolder;
import ui.player.SettingsViewHolder;
import util.LevelFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves six list variants from one class. The kind set by the constructor decides how items and
 * extra are cast everywhere, so each constructor, getItemCount(), onCreateViewHolder() and onBindViewHolder() must agree for every kind.
 */
public final class SelectionAdapter extends RecyclerView.Adapter {

    // Which of the list variants this adapter serves (0 to 5).
    public final int kind;

    /**
     * Kinds 0, 2 and 5, and kind 1 when given a list, keep the caller's list itself. Kind 4 copies
     * it, so later changes to the caller's list are not seen. Kind 3 stores its PanelItemCallback
     * here instead.
     */
    public Object items;
    /**
     * Holds a DetailRef for kinds 0 and 1, an ItemSource for kinds 2 and 4, the entry strings for
     * kind 3 and a PlayerHolder for kind 5.
     */
    public final Object extra;

    /**
     * For kind 1 this is compared with part numbers, not row positions. setSelectedPosition clamps
     * it to a valid index for every kind except 1 and 3.
     */
    public int selectedPosition = 0;

    // 0: season ranges, labelled by their first and last episode
    public SelectionAdapter(ArrayList ranges, int selectedPosition, DetailRef detailRef, byte marker) {
        // Each element of ranges must be a List of Episode, and selectedPosition is a row index.
        this.items = ranges;
        this.selectedPosition = selectedPosition;
        this.extra = detailRef;
        this.kind = 0;
    }

    // 1: numbered parts
    public SelectionAdapter(ArrayList parts, int selectedPosition, DetailRef detailRef) {
        // A null list becomes empty, so counting and indexOf still work. Each element must be an
        // Integer part number, and selectedPosition holds a part number. Example: parts [1, 2, 3]
        // with selectedPosition 2 marks the second button.
        this.items = parts != null ? parts : new ArrayList<>();
        this.selectedPosition = selectedPosition;
        this.extra = detailRef;
        this.kind = 1;
    }

    // 2: filter tabs, preselecting the first selected option
    public SelectionAdapter(List<FilterOption> options, ItemSource listener) {
        this.kind = 2;
        this.items = options;
        this.extra = listener;
        // Stops at the first selected option; if none is selected, the first tab stays selected at
        // 0. Example: selected flags [false, true, true] give selectedPosition 1.
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).isSelected()) {
                selectedPosition = i;
                return;
            }
        }
    }

    // 3: settings entries
    public SelectionAdapter(ui.player.PanelItemCallback callback) {
        // Starts with no entries; replaceItems supplies the strings later.
        this.kind = 3;
        this.extra = new java.util.ArrayList();
        this.items = callback;
    }

    // 4: checkable options
    public SelectionAdapter(ArrayList options, ItemSource listener) {
        this.kind = 4;
        // Each element must be a String, as onBindViewHolder casts it.
        ArrayList copy = new ArrayList();
        this.items = copy;
        copy.addAll(options);
        this.extra = listener;
    }

    // 5: episode ranges
    public SelectionAdapter(ArrayList episodes, ui.player.PlayerHolder playerHolder) {
        // Each element must be a List of Episode, the same shape as in kind 0.
        this.items = episodes;
        this.selectedPosition = 0;
        this.extra = playerHolder;
        this.kind = 5;
    }

    @Override
    public final int getItemCount() {
        switch (kind) {
            // Kind 3 counts the strings in extra, not items, which holds the callback; only kind 2
            // accepts a null list.
            case 0: return ((List<?>) items).size();
            case 1: return ((List<?>) items).size();
            case 2: {
                List<?> list = (List<?>) items;
                return list != null ? list.size() : 0;
            }
            case 3: return ((ArrayList) extra).size();
            case 4: return ((ArrayList<?>) items).size();
            default: return ((ArrayList<?>) items).size();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (kind) {
            case 0: {
                // The holder type created for a kind must match the cast that onBindViewHolder
                // makes for that kind. Kinds 0 and 5 inflate the same row layout but use different
                // holders.
                View view = LevelFormatter.inflate(parent, R.layout.item_text_row, parent, false);
                return new LabelViewHolder(view);
            }
            case 1: {
                View view = LevelFormatter.inflate(parent, R.layout.item_season_button, parent, false);
                return new ButtonViewHolder(view);
            }
            case 2: {
                View view = LevelFormatter.inflate(parent, R.layout.item_filter_tab, parent, false);
                FilterTabHolder holder = new FilterTabHolder(view);
                // The tab view is assigned here, before any bind reads it.
                holder.tabView = view.findViewById(R.id.filter_tab);
                return holder;
            }
            case 3: {
                View view = LevelFormatter.inflate(parent, R.layout.item_selection_settings, parent, false);
                return new SettingsViewHolder(view);
            }
            case 4: {
                View view = LevelFormatter.inflate(parent, R.layout.item_checkable_button, parent, false);
                return new CheckableButtonViewHolder(view);
            }
            default: {
                View view = LevelFormatter.inflate(parent, R.layout.item_text_row, parent, false);
                TextViewHolder holder = new TextViewHolder(view);
                // The title is assigned here, before any bind reads it.
                holder.title = view.findViewById(R.id.row_text);
                return holder;
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (kind) {
            case 0: {
                LabelViewHolder labelHolder = (LabelViewHolder) holder;
                // Example: a range whose first and last episodes are named "1" and "12" shows "1 -
                // 12". An empty range or a missing name leaves that side empty, so the label can
                // read " - ".
                List episodes = (List) ((List) items).get(position);

                String firstName = "";
                String lastName = "";

                if (!episodes.isEmpty()) {
                    Episode first = (Episode) episodes.get(0);
                    Episode last  = (Episode) episodes.get(episodes.size() - 1);

                    if (first != null && first.getName() != null) {
                        firstName = first.getName();
                    }
                    if (last != null && last.getName() != null) {
                        lastName = last.getName();
                    }
                }

                String season = firstName + " - " + lastName;

                TextView title = labelHolder.textView;
                title.setText(season);
                // The selected row is fully opaque and the others are dimmed to 0.65.
                boolean isPlaying = (position == selectedPosition);
                title.setSelected(isPlaying);
                title.setActivated(isPlaying);
                title.setAlpha(isPlaying ? 1.0f : 0.65f);
                title.setOnClickListener(new IndexClickListener(this, position, 0));
                break;
            }
            case 1: {
                ButtonViewHolder buttonHolder = (ButtonViewHolder) holder;
                // The click listener receives the part number rather than the position, matching
                // how kind 1 stores selectedPosition.
                int part = (Integer) ((List) items).get(position);
                String label = "Phần " + part;
                RoButton button = buttonHolder.button;
                button.setText(label);
                boolean selected = (part == selectedPosition);
                button.setSelected(selected);
                button.setOnClickListener(new IndexClickListener(this, part, 1));
                return;
            }
            case 2: {
                FilterTabHolder tabHolder = (FilterTabHolder) holder;
                FilterOption option = (FilterOption) ((List) items).get(position);
                tabHolder.tabView.setText(option.getLabel());
                // Selection is compared by row position, as set from the options' selected flags
                // in the constructor.
                boolean selected = position == selectedPosition;
                tabHolder.tabView.setSelection(selected);
                tabHolder.tabView.setOnClickListener(new FilterClickListener(this, tabHolder, option));
                return;
            }
            case 3: {
                SettingsViewHolder settingsHolder = (SettingsViewHolder) holder;
                // Entries come from extra, which replaceItems fills.
                String text = (String) ((ArrayList) extra).get(position);
                RoSelectionSettings button = settingsHolder.settings;
                button.setText(text);
                boolean selected = (position == selectedPosition);
                button.setState(selected);
                button.setOnClickListener(new IndexClickListener(this, position, 3));
                return;
            }
            case 4: {
                ui.player.CheckableButtonViewHolder checkableHolder = (ui.player.CheckableButtonViewHolder) holder;
                String playerItem = (String) ((ArrayList) items).get(position);
                // The selected option is fully opaque, and the others are dimmed to 0.7.
                boolean selected = (position == selectedPosition);
                RoButtonCheckable button = checkableHolder.checkableButton;
                button.setText(playerItem);
                button.setSelected(selected);
                button.setActivated(selected);
                button.setAlpha(selected ? 1.0f : 0.7f);
                button.setOnClickListener(new IndexClickListener(this, position, 4));
                return;
            }
            default: {
                TextViewHolder textHolder = (TextViewHolder) holder;
                // The label is built from the first and last episode names, as in kind 0, and
                // written to the holder's title view.
                List episodes = (List) ((ArrayList) items).get(position);

                if (!episodes.isEmpty()) {
                    String firstName = ((Episode)episodes.get(0)).getName();
                    String lastName = ((Episode)episodes.get(episodes.size()-1)).getName();
                    textHolder.title.setText(firstName + " - " + lastName);
                }

                textHolder.title.setSelected(position == selectedPosition);
                textHolder.title.setActivated(position == selectedPosition);
                textHolder.title.setAlpha(position == selectedPosition ? 1.0f : 0.65f);
                textHolder.title.setOnClickListener(new IndexClickListener(this, position, 5));
                return;
            }
        }
    }

    /**
     * Changes the selection and rebinds only the old and new rows, so onBindViewHolder redraws
     * their selected, activated and alpha states.
     */
    public void setSelectedPosition(int position) {
        if (kind == 3) {
            // Kind 3 stores the new value even when it is out of range, and notifies only rows
            // that exist.
            if (selectedPosition == position) return;
            ArrayList entries = (ArrayList) extra;
            int prev = selectedPosition;
            selectedPosition = position;
            if (prev >= 0 && prev < entries.size()) {
                notifyItemChanged(prev);
            }
            if (position >= 0 && position < entries.size()) {
                notifyItemChanged(position);
            }
            return;
        }
        // Kind 1 stores the part number itself and refreshes the rows that show the old and the
        // new part.
        if (kind == 1) {
            if (selectedPosition == position) return;
            List parts = (List) items;
            // indexOf boxes the int and finds the row that holds that part number, or -1 if none
            // does. Example: with parts [1, 2, 3], changing the selection from 1 to 3 notifies
            // rows 0 and 2.
            int prev = parts.indexOf(selectedPosition);
            int row = parts.indexOf(position);
            selectedPosition = position;
            if (prev >= 0) notifyItemChanged(prev);
            if (row >= 0) notifyItemChanged(row);
            return;
        }
        // Other kinds clamp to 0..size-1 of items. Example: with 5 items, position 9 gives 4 and
        // position -2 gives 0; an empty list gives 0.
        int clamped = Math.max(0, Math.min(position, Math.max(0, ((ArrayList) items).size() - 1)));
        int prev = selectedPosition;
        // Nothing is notified when the clamped value equals the current selection.
        if (clamped != prev) {
            selectedPosition = clamped;
            notifyItemChanged(prev);
            notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Works only where extra is the entry list, as in kind 3. It replaces the strings in place and
     * rebinds every row. selectedPosition is capped at the new last index but never raised.
     * Example: with 2 new entries a selection of 5 becomes 1, an empty list gives 0, and a
     * negative value stays as it is.
     */
    public void replaceItems(List<String> newItems) {
        ArrayList entries = (ArrayList) extra;
        entries.clear();
        entries.addAll(newItems);
        selectedPosition = Math.min(selectedPosition, Math.max(0, entries.size() - 1));
        notifyDataSetChanged();
    }
}
