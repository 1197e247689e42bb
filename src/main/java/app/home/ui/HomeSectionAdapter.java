/*
 * Drives the vertical home screen, where each HomeSection becomes one row whose header and inner
 * DpadRecyclerView are bound by section type. Type 0 shows movies, type 1 shows topics, type 3
 * shows continue-watching cards built from history, and any other type shows up to 15 collection
 * movies with an optional see-all action. On rebind, the inner adapter is reused with its list
 * swapped when its class fits; otherwise a new one is created. Every bind ends in
 * restoreSelection, which attaches a RowScrollListener writing into selectedPositions and
 * re-selects the remembered card, so that map must be set before any row binds.
 */
package app.home.ui;

import factory.ListItemFactory;

import androidx.recyclerview.widget.RecyclerView;

import action.CollectionAction;

import row.RowCardLayoutChanger;

import util.ViewInflater;

import android.view.View;
import android.view.ViewGroup;

import app.state.AppCallbacks;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.model.Collection;
import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.model.History;
import com.alsavel.androidtv.model.HomeSection;
import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.view.fragment.HomeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class HomeSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Backing list. A null list yields zero rows, but onBindViewHolder indexes it directly.
	 */
	public ArrayList<HomeSection> sections;

	public boolean showLabels;
	public HomeListener listListener;
	public HomeListener movieListener;
	public HomeListener searchListener;
	public HomeListener browseListener;
	public HomeListener detailListener;
	public HomeListener overlayListener;
	public ListItemFactory imageLoader;

	/** section key → vị trí focus gần nhất. */
	public Map<String, Integer> selectedPositions;

	/** Converts watch history entries into movies carrying the first episode's progress. */
	public static ArrayList historyToMovies(List list) {
		// A null history list gives an empty result. Entries without a movie are skipped, while
		// movies with no episodes are added without progress.
		if (list == null) {
			return new ArrayList<>();
		}
		ArrayList movies = new ArrayList<>();
		for (History history : (List<History>) list) {
			if (history.getMovie() != null) {
				Movie movie = history.getMovie();
				if (history.getEpisodes() != null && !history.getEpisodes().isEmpty()) {
					// Only the first episode supplies progress. Its time and duration are strings
					// parsed as floats, e.g. "125.5" and "3600" give position 125.5 and duration
					// 3600.
					Episode episode = (Episode) history.getEpisodes().get(0);
					// A parse failure is swallowed and the movie is still added. A bad current
					// time sets nothing, while a bad duration leaves the position set but not the
					// duration or episode name.
					try {
						String watchedTime = episode.getCurrentTime();
						float duration = 0.0F;
						movie.setContinuePosition(watchedTime != null ? Float.parseFloat(episode.getCurrentTime()) : 0.0F);
						if (episode.getDuration() != null) {
							duration = Float.parseFloat(episode.getDuration());
						}
						movie.setContinueDuration(duration);
						movie.setContinueEpisode(episode.getName());
					} catch (NumberFormatException ignored) {
					}
				}
				movies.add(movie);
			}
		}
		return movies;
	}

	@Override
	public final int getItemCount() {
		return sections != null ? sections.size() : 0;
	}

	@Override
	public final int getItemViewType(int position) {
		// Returning the section type as view type makes RecyclerView recycle a row holder only
		// into sections of the same type, so the adapter reuse in onBindViewHolder normally finds
		// the class it created.
		if (sections != null && position < sections.size()) {
			return sections.get(position).getType();
		}
		return 0;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		CollectionRowHolder holder = (CollectionRowHolder) viewHolder;
		// Resets any alpha left on a recycled row view so it is drawn fully opaque.
		holder.itemView.setAlpha(1f);

		HomeSection section = sections.get(position);
		if (section == null) return;

		// Type 0 rows have no header title.
		boolean indexRow = section.getType() == 0;

		// Title
		if (holder.titleView != null) {
			holder.titleView.setVisibility(indexRow ? View.GONE : View.VISIBLE);
			if (!indexRow && section.getTitle() != null) {
				holder.titleView.setText(section.getTitle());
			}
		}

		// Setup inner RecyclerView. Reuse the existing row adapter in place when its kind still
		// matches — only swap the backing list.
		if (holder.recycler != null) {
			// Reusing the current inner adapter only replaces its items before refresh; a null
			// source list leaves the reused row empty.
			RecyclerView.Adapter current = holder.recycler.getAdapter();
			switch (section.getType()) {
				case 0:
					if (current instanceof MovieAdapter) {
						MovieAdapter adapter = (MovieAdapter) current;
						List liveMovies = section.getMovies();
						List rowMovies = adapter.items;
						rowMovies.clear();
						if (liveMovies != null) rowMovies.addAll(liveMovies);
						adapter.refresh();
					} else if (section.getMovies() != null) {
						List movies = section.getMovies();
						// A new row adapter is built only when the section has movies; with
						// neither a matching adapter nor movies, the recycler keeps its current
						// adapter.
						MovieAdapter adapter = new MovieAdapter(movies, false, 0,
								new MovieClickListener(this, 0));
						adapter.cardLayoutChanger = new RowCardLayoutChanger(this, holder, 0);
						holder.recycler.setAdapter(adapter);
					}
					restoreSelection(holder, section, position);
					break;
				case 1:
					if (current instanceof CategoryAdapter) {
						CategoryAdapter adapter = (CategoryAdapter) current;
						List topics = section.getTopics();
						adapter.categories.clear();
						if (topics != null) adapter.categories.addAll(topics);
						adapter.refresh();
					} else if (section.getTopics() != null) {
						if (holder.hintView != null) holder.hintView.setVisibility(View.INVISIBLE);
						List topics = section.getTopics();
						MovieClickListener listener = new MovieClickListener(this, 1);
						CategoryAdapter adapter = new CategoryAdapter();
						// The topics are copied, so later clears on reuse act on the adapter's
						// list and not on the section's.
						adapter.categories = topics != null ? new ArrayList<>(topics) : new ArrayList<>();
						adapter.listener = listener;
						holder.recycler.setAdapter(adapter);
					}
					restoreSelection(holder, section, position);
					break;
				case 3:
					// Continue-watching row built from the watch history.
					ArrayList continueMovies = historyToMovies(section.getHistories());
					if (current instanceof MovieAdapter) {
						MovieAdapter adapter = (MovieAdapter) current;
						List rowMovies = adapter.items;
						rowMovies.clear();
						rowMovies.addAll(continueMovies);
						adapter.refresh();
					} else if (section.getHistories() != null) {
						List histories = section.getHistories();
						if (holder.hintView != null) holder.hintView.setVisibility(View.INVISIBLE);
						// Continue-watching cards use style 11 and show labels regardless of
						// showLabels.
						MovieAdapter adapter = new MovieAdapter(historyToMovies(histories), true,
								11, new AppCallbacks(this, histories, 7, false));
						adapter.cardLayoutChanger = new RowCardLayoutChanger(this, holder, 11);
						holder.recycler.setAdapter(adapter);
					}
					restoreSelection(holder, section, position);
					break;
				default:
					if (current instanceof MovieAdapter) {
						MovieAdapter adapter = (MovieAdapter) current;
						bindSeeAll(adapter, section.getCollection());
						List movies = section.getMovies();
						// Collection rows show at most 15 cards: 20 movies become a copy of
						// indices 0 to 14, leaving the section's list intact.
						if (movies != null && movies.size() > 15) movies = new ArrayList<>(movies.subList(0, 15));
						List rowMovies = adapter.items;
						rowMovies.clear();
						if (movies != null) rowMovies.addAll(movies);
						adapter.refresh();
					} else if (section.getMovies() != null) {
						// The collection's style, or 0 without one, picks the card style for both
						// the adapter and its layout changer.
						int style = section.getCollection() != null && section.getCollection().getStyle() != null
								? section.getCollection().getStyle() : 0;
						// Style 10 rows hide the hint.
						if (style == 10 && holder.hintView != null)
							holder.hintView.setVisibility(View.INVISIBLE);
						List movies = section.getMovies();
						if (movies != null && movies.size() > 15)
							movies = new ArrayList<>(movies.subList(0, 15));
						// Copying keeps later clears on reuse from emptying the section's movie
						// list.
						MovieAdapter adapter = new MovieAdapter(new ArrayList<>(movies), showLabels, style,
								new MovieClickListener(this, 2));
						bindSeeAll(adapter, section.getCollection());
						adapter.cardLayoutChanger = new RowCardLayoutChanger(this, holder, style);
						holder.recycler.setAdapter(adapter);
					}
					restoreSelection(holder, section, position);
					break;
			}
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every view type inflates the same layout; the type only affects how holders are
		// recycled.
		View v = ViewInflater.inflate(parent, R.layout.home_section, parent, false);
		CollectionRowHolder holder = new CollectionRowHolder(v);
		holder.titleView = v.findViewById(R.id.section_title);
		holder.recycler = v.findViewById(R.id.section_recycler);
		holder.hintView = v.findViewById(R.id.row_hint);
		return holder;
	}

	/** Sets or clears the adapter's "see all" action for a collection with a slug and items. */
	public final void bindSeeAll(MovieAdapter adapter, Collection collection) {
		// See-all needs a slug and at least one collection movie; otherwise any existing action is
		// removed.
		if (collection != null && collection.getSlug() != null && collection.getMovies() != null
				&& !collection.getMovies().isEmpty()) {
			CollectionAction action = new CollectionAction(6, this, collection);
			// Refresh runs only when the action appears or disappears; replacing one action with
			// another on rebind redraws nothing.
			boolean changed = adapter.seeAllAction == null;
			adapter.seeAllAction = action;
			if (changed) {
				adapter.refresh();
			}
			return;
		}
		boolean changed = adapter.seeAllAction != null;
		adapter.seeAllAction = null;
		if (changed) {
			adapter.refresh();
		}
	}

	/**
	 * Restore the row's focused card from the position remembered under the section's key.
	 */
	public final void restoreSelection(CollectionRowHolder holder, HomeSection section, int position) {
		if (holder.recycler == null || holder.recycler.getAdapter() == null) return;
		String key = null;
		// Type 2 collection rows are keyed by slug, then id, then name, e.g. slug "top" gives
		// "collection:top", so the key does not depend on the row's position. An empty slug falls
		// through to the id.
		if (section.getType() == 2 && section.getCollection() != null) {
			Collection collection = section.getCollection();
			if (collection.getSlug() != null && !collection.getSlug().isEmpty()) {
				key = "collection:" + collection.getSlug();
			} else if (collection.getId() != null) {
				key = "collection-id:" + collection.getId();
			} else if (collection.getName() != null) {
				key = "collection-name:" + collection.getName();
			}
		}
		// Other rows use type and title, or the adapter position when there is no title, e.g.
		// "section:1:4". Rows with equal type and title share one remembered position.
		if (key == null) {
			key = "section:" + section.getType() + ":"
					+ (section.getTitle() != null ? section.getTitle() : position);
		}
		// Drop recycled dpad listeners before each rebind so exactly ONE tracker records focus.
		holder.recycler.clearOnViewHolderSelectedListeners();
		// The new listener captures this bind's key, so selections are stored under the section
		// now shown.
		holder.recycler.addOnViewHolderSelectedListener(new RowScrollListener(this, key));
		// selectedPositions must be non-null here; a missing key means nothing is restored.
		Integer saved = selectedPositions.get(key);
		int count = holder.recycler.getAdapter().getItemCount();
		if (saved != null && count > 0) {
			// The saved index is clamped to the current list, e.g. 20 with 15 items selects 14,
			// and a negative value selects 0.
			holder.recycler.setSelectedPosition(Math.min(Math.max(saved, 0), count - 1));
		}
	}
}
