/*
 * One adapter serves several simple lists, and kind picks both the layout and the binding. Kind 3
 * inflates the person layout and fills in the name and the image; every other kind inflates the
 * key layout and only sets its text. Each bind installs a new ActionClickListener carrying the
 * kind, this adapter and the bound item.
 */
package com.alsavel.androidtv.view.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.model.Cast;
import com.alsavel.androidtv.model.Genre;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Small lists picked by kind: 3 people (Cast items), 5 on-screen keyboard keys (String items), 10
 * genres (Genre items). A click goes through ActionClickListener of the same kind, which hands the
 * item to listener (a CastClickListener, the search fragment's listener or a GenresLoadCallback).
 * items is refilled in place by the owner, which then calls refresh().
 */
public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int kind;
    /**
     * Raw list whose element type depends on kind; a mismatch shows only as a ClassCastException
     * at bind time.
     */
    public List items = new ArrayList();
    /**
     * Typed Object because each kind hands its clicks to a different listener type.
     */
    public Object listener;

    public ItemAdapter(int kind) {
        this.kind = kind;
    }

    /** A people list over the caller's list. */
    public ItemAdapter(List items, Object listener) {
        this(3);
        this.items = items;
        this.listener = listener;
    }

    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only kind 3 differs; kinds 5 and 10 share the key layout, whose root must be a TextView
        // because the else branch of the bind casts it to one.
        int layout = kind == 3 ? R.layout.item_detail_person : R.layout.item_search_key;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        View view = holder.itemView;
        if (kind == 3) {
            Cast cast = (Cast) item;
            ((TextView) view.findViewById(R.id.person_name)).setText(cast.getName());
            ImageView image = view.findViewById(R.id.person_image);
            Glide.with(image).load(cast.getProfileUrl()).into(image);
        } else {
            ((TextView) view).setText(item instanceof Genre ? ((Genre) item).getName() : (String) item);
        }
        // A new listener on each bind, so a recycled view never keeps the item it showed before.
        view.setOnClickListener(new ActionClickListener(kind, this, item));
    }
}
