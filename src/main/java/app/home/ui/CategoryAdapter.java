/*
 * RecyclerView builds one MovieCardHolder per visible card from item_home_topic and rebinds it as
 * the row scrolls. categories is read on every bind, so callers change it in place and then call
 * refresh.
 */
package app.home.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.model.Topic;
import com.alsavel.androidtv.view.fragment.ActionClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic cards of the "what do you want to watch" row, each painted in its topic's colour. A click
 * opens the topic's movie list (ActionClickListener 7, through listener).
 */
public final class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Holds Topic objects; onBindViewHolder casts each element, so anything else throws
	 * ClassCastException.
	 */
	public List categories = new ArrayList<>();
	public MovieClickListener listener;

	/** Redraws every card after categories changed in place. */
	public final void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public final int getItemCount() {
		return categories.size();
	}

	@NonNull
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_topic, parent, false);
		MovieCardHolder holder = new MovieCardHolder(v);
		// The whole inflated card is the container, so the colour and the click cover the full
		// card.
		holder.container = v;
		holder.titleView = v.findViewById(R.id.home_card_title);
		return holder;
	}

	@Override
	public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
		MovieCardHolder holder = (MovieCardHolder) viewHolder;
		Topic topic = (Topic) categories.get(position);
		holder.titleView.setText(topic.getName());
		// A topic without a colour keeps the card's own background.
		if (topic.getColor() != null) holder.container.setBackgroundColor(Color.parseColor(topic.getColor()));
		// Color.parseColor above throws IllegalArgumentException for a string it cannot read. The
		// click action gets 7, this adapter and the bound topic.
		holder.container.setOnClickListener(new ActionClickListener(7, this, topic));
	}
}
