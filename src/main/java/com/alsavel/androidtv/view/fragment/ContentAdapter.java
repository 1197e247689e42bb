/*
 * Binds one of three kinds of list rows, picked once by the constructor through the final mode
 * field: string option buttons (mode 0), episode tiles with title and thumbnail (mode 1), or
 * selectable string buttons (mode 2). onCreateViewHolder and onBindViewHolder switch on the same
 * mode, so each holder is created as the type the bind step later casts it to. selectedValue is
 * the shared state that bind reads: in modes 0 and 2 it marks the selected button, and in mode 1
 * it is an image URL. Each row's click goes to an ActionClickListener built with a code, this
 * adapter and the row's value.
 */
package com.alsavel.androidtv.view.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.alsavel.androidtv.R;
import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.view.RoButton;

import java.util.ArrayList;
import java.util.List;

import ui.player.ButtonViewHolder;
import ui.player.ImageTextViewHolder;
import ui.player.PlayerHolder;
import androidx.recyclerview.widget.RecyclerView;
import util.LevelFormatter;

public final class ContentAdapter extends RecyclerView.Adapter {
    // 0: option buttons, 1: episodes, 2: selectable buttons
    public final int mode;
    /**
     * Element type depends on mode: Strings in modes 0 and 2, Episode objects in mode 1.
     * onBindViewHolder casts without checking.
     */
    public List items;
    /**
     * In modes 0 and 2, the string whose button is drawn as selected. In mode 1, an image URL used
     * for every episode thumbnail in place of the episode's own poster.
     */
    public String selectedValue;
    /**
     * Holds the PlayerHolder or DetailRef passed to the constructor, so its runtime type depends
     * on which constructor ran.
     */
    public final Object listener;

    /**
     * Episode mode. An empty imageUrl is stored as null, so binding falls back to each episode's
     * poster.
     */
    public ContentAdapter(ArrayList items, PlayerHolder playerHolder, String imageUrl) {
        this.mode = 1;
        this.items = items;
        this.listener = playerHolder;
        this.selectedValue = (imageUrl == null || imageUrl.isEmpty()) ? null : imageUrl;
    }

    @Override // RecyclerView.Adapter
    public final int getItemCount() {
        // Every mode returns the size of items.
        switch (this.mode) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override // RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
        switch (this.mode) {
            case 0: {
                ButtonViewHolder2 optionHolder = (ButtonViewHolder2) itemHolder;
                String option = (String) this.items.get(position);
                // A null option is never shown as selected, and the comparison is exact and
                // case-sensitive.
                boolean selected = option != null && option.equals(this.selectedValue);
                RoButton roButton = optionHolder.button;
                roButton.setText(option);
                roButton.setSelected(selected);
                roButton.setActivated(selected);
                roButton.setIconStart(selected ? R.drawable.ic_check : R.drawable.ic_tick);
                // A click passes code 1, this adapter and the option string to the listener.
                roButton.setOnClickListener(new ActionClickListener(1, this, option));
                return;
            }
            case 1: {
                ImageTextViewHolder imageTextViewHolder = (ImageTextViewHolder) itemHolder;
                Episode episode = (Episode) this.items.get(position);
                if (episode != null) {
                    TextView textView = imageTextViewHolder.title;
                    if (textView != null) {
                        String name = episode.getName();
                        // Blank or null names get a numbered label from the one-based position;
                        // for example, position 2 gives the number 3 with the "Tập " prefix.
                        String trimmed = name == null ? "" : name.trim();
                        String label;
                        if (trimmed.isEmpty()) {
                            label = LevelFormatter.format(position + 1, "Tập ");
                        } else {
                            String lowerCase = trimmed.toLowerCase();
                            // The check is case-insensitive because it runs on the lowercased
                            // text. "Ep 4" and "tập 4" are kept as they are, while "Pilot" becomes
                            // "Tập Pilot".
                            if (!lowerCase.startsWith("tập") && !lowerCase.startsWith("tap") && !lowerCase.startsWith("ep")) {
                                label = "Tập ".concat(trimmed);
                            } else {
                                label = trimmed;
                            }
                        }
                        imageTextViewHolder.title.setText(label);
                    }
                    View itemView = imageTextViewHolder.itemView;
                    itemView.setOnClickListener(new ActionClickListener(8, this, episode));
                    ImageView imageView = imageTextViewHolder.thumbnail;
                    if (imageView != null) {
                        // Image choice in order: the adapter-wide URL, then the episode poster,
                        // then the placeholder resource, which is set directly without Glide.
                        String imageUrl = this.selectedValue;
                        if (imageUrl == null) {
                            imageUrl = "";
                        }
                        if (imageUrl.isEmpty() && episode.getPoster() != null) {
                            imageUrl = episode.getPoster();
                        }
                        if (imageUrl.isEmpty()) {
                            imageView.setImageResource(R.drawable.placeholder_poster);
                        } else {
                            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(itemView.getContext()).load(imageUrl).placeholder(R.drawable.placeholder_poster)).error(R.drawable.placeholder_poster)).centerCrop()).into(imageView);
                        }
                    }
                }
                return;
            }
            default: {
                ButtonViewHolder buttonViewHolder = (ButtonViewHolder) itemHolder;
                String value = (String) this.items.get(position);
                buttonViewHolder.button.setText(value);
                boolean selected = value.equals(this.selectedValue);
                RoButton roButton = buttonViewHolder.button;
                roButton.setSelected(selected);
                roButton.setActivated(selected);
                // Unselected buttons are dimmed to 65% opacity, and the selected one is fully
                // opaque.
                roButton.setAlpha(selected ? 1.0f : 0.65f);
                roButton.setIconStart(selected ? R.drawable.ic_check : R.drawable.ic_tick);
                // Same click wiring as mode 0, but with code 9.
                roButton.setOnClickListener(new ActionClickListener(9, this, value));
                return;
            }
        }
    }

    @Override // RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is ignored and mode alone decides the holder. Modes 0 and 2 inflate the same
        // button layout but wrap it in different holder classes. For modes 1 and 2, the child
        // views are found and assigned to the holder after it is constructed.
        switch (this.mode) {
            case 0:
                return new ButtonViewHolder2(LevelFormatter.inflate(viewGroup, R.layout.item_list_button, viewGroup, false));
            case 1: {
                View episodeView = LevelFormatter.inflate(viewGroup, R.layout.item_episode, viewGroup, false);
                ImageTextViewHolder imageTextViewHolder = new ImageTextViewHolder(episodeView);
                imageTextViewHolder.thumbnail = episodeView.findViewById(R.id.thumbnail);
                imageTextViewHolder.title = episodeView.findViewById(R.id.title);
                return imageTextViewHolder;
            }
            default: {
                View buttonView = LevelFormatter.inflate(viewGroup, R.layout.item_list_button, viewGroup, false);
                ButtonViewHolder buttonViewHolder = new ButtonViewHolder(buttonView);
                buttonViewHolder.button = buttonView.findViewById(R.id.button);
                return buttonViewHolder;
            }
        }
    }

    /**
     * Selectable-button mode. selectedValue starts as an empty string rather than null.
     */
    public ContentAdapter(ArrayList items, PlayerHolder playerHolder) {
        this.mode = 2;
        this.items = items;
        this.selectedValue = "";
        this.listener = playerHolder;
    }

    /**
     * Option-button mode. The given selected string is compared against each option during
     * binding.
     */
    public ContentAdapter(ArrayList items, String selected, DetailRef detailRef) {
        this.mode = 0;
        this.items = items;
        this.selectedValue = selected;
        this.listener = detailRef;
    }
}
