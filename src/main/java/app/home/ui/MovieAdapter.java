/*
 * getItemCount and getItemViewType decide the card kind, onCreateViewHolder picks the layout from
 * that kind, and onBindViewHolder fills the card according to the item's own class. The listener
 * fields are read when a click or focus change happens, not when the card is bound, so they can be
 * set or replaced after the adapter is attached.
 */
package app.home.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.model.Genre;
import com.alsavel.androidtv.model.Movie;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Cards of one list. Style 4 shows genre chips (items are Genre, clicks go to genreClickListener); any
 * other style shows movie cards (items are Movie, clicks go to movieClickListener, focus changes to
 * selectListener and cardLayoutChanger). With a seeAllAction a last "see all" card runs that action.
 * items is owned by the caller's list when one is given, so callers refill it and call refresh().
 */
public final class MovieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static final int STYLE_GENRES = 4;
	public static final int STYLE_CONTINUE = 11;

	private static final int TYPE_MOVIE = 0;
	private static final int TYPE_GENRE = 1;
	private static final int TYPE_SEE_ALL = 2;

	/**
	 * The constructors never leave items null; a null list becomes a new empty list.
	 */
	public List items;
	/**
	 * When false, movie cards hide their title; the see-all card always shows its title.
	 */
	public final boolean showLabels;
	public final int style;
	public MovieClickListener2 movieClickListener;
	public GenreSelectListener selectListener;
	public CardLayoutChanger cardLayoutChanger;
	public View.OnClickListener seeAllAction;
	public HistoryCallback genreClickListener;

	public MovieAdapter(List items, boolean showLabels, int style, MovieClickListener2 movieClickListener) {
		this.items = items != null ? items : new ArrayList<>();
		this.showLabels = showLabels;
		this.style = style;
		this.movieClickListener = movieClickListener;
	}

	/**
	 * No labels and no movie click listener; the items start in a new empty list.
	 */
	public MovieAdapter(int style) {
		this(new ArrayList<>(), false, style, null);
	}

	/** Redraws every card after items changed in place. */
	public final void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public final int getItemCount() {
		// Example: 5 items plus a seeAllAction gives 6, and position 5 is the see-all card.
		return items.size() + (seeAllAction != null ? 1 : 0);
	}

	@Override
	public final int getItemViewType(int position) {
		// This check comes before the style check, so the see-all card is TYPE_SEE_ALL even in the
		// genre style and gets the card layout, not the chip layout.
		if (position >= items.size()) return TYPE_SEE_ALL;
		return style == STYLE_GENRES ? TYPE_GENRE : TYPE_MOVIE;
	}

	@NonNull
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		int layout = viewType == TYPE_GENRE ? R.layout.item_home_chip : R.layout.item_home_card;
		View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		MovieCardHolder holder = new MovieCardHolder(v);
		holder.container = v;
		// findViewById returns null for an id the layout lacks, which is why the bind steps check
		// posterView and subtitleView before using them.
		holder.posterView = v.findViewById(R.id.home_card_poster);
		holder.titleView = v.findViewById(R.id.home_card_title);
		holder.subtitleView = v.findViewById(R.id.home_card_subtitle);
		return holder;
	}

	@Override
	public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
		MovieCardHolder holder = (MovieCardHolder) viewHolder;
		// A see-all card may reuse a holder that showed a movie, so the subtitle, poster and focus
		// listener are cleared here.
		if (position >= items.size()) {
			holder.titleView.setText(R.string.home_see_all);
			holder.titleView.setVisibility(View.VISIBLE);
			if (holder.subtitleView != null) holder.subtitleView.setVisibility(View.GONE);
			if (holder.posterView != null) holder.posterView.setImageDrawable(null);
			holder.container.setOnClickListener(seeAllAction);
			holder.container.setOnFocusChangeListener(null);
			return;
		}
		Object item = items.get(position);
		// The item's class, not style, decides how the card is filled.
		if (item instanceof Genre) {
			Genre genre = (Genre) item;
			holder.titleView.setText(genre.getName());
			holder.container.setOnClickListener(v -> {
				if (genreClickListener != null) genreClickListener.onGenreClick(genre);
			});
			return;
		}
		Movie movie = (Movie) item;
		holder.titleView.setText(movie.getDisplayTitle());
		holder.titleView.setVisibility(showLabels ? View.VISIBLE : View.GONE);
		if (holder.subtitleView != null) {
			// Continue-watching cards name the episode being watched.
			String episode = style == STYLE_CONTINUE ? movie.getContinueEpisode() : null;
			holder.subtitleView.setText(episode);
			// A null or empty episode hides the subtitle. Every style except STYLE_CONTINUE passes
			// null, so only continue-watching cards can show one.
			holder.subtitleView.setVisibility(episode != null && !episode.isEmpty() ? View.VISIBLE : View.GONE);
		}
		if (holder.posterView != null) {
			// into replaces any earlier Glide request on this view, so a recycled card does not
			// end up showing the previous movie's poster.
			Glide.with(holder.posterView).load(movie.getImageUrl()).into(holder.posterView);
		}
		holder.container.setOnClickListener(v -> {
			if (movieClickListener != null) movieClickListener.onMovieClick(movie);
		});
		holder.container.setOnFocusChangeListener((v, hasFocus) -> {
			// The index is read when focus changes, not captured at bind time, so it follows later
			// moves of the card. It is -1 (RecyclerView.NO_POSITION) once the holder is no longer
			// bound.
			int index = holder.getBindingAdapterPosition();
			if (selectListener != null) selectListener.onMovieSelected(movie, index, hasFocus);
			if (cardLayoutChanger != null) cardLayoutChanger.onCardFocusChanged(movie, index, hasFocus);
		});
	}
}
