/*
 * Turns a click on a home row's card into navigation to the movie list screen for that row's
 * collection. The listener is read from the adapter at click time, so a listener set or cleared on
 * the adapter later still applies. If the adapter has no listener, the click does nothing.
 */
package action;

import android.os.Bundle;
import android.view.View;

import app.home.ui.HomeSectionAdapter;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.model.Collection;
import com.alsavel.androidtv.view.fragment.HomeListener;

/**
 * Kind 6: the "see all" card of a home row opens the row's whole shelf as a movie list, through the
 * adapter's "more" listener.
 */
public final class CollectionAction implements View.OnClickListener {

    public final int kind;
    public final HomeSectionAdapter adapter;
    public final Collection collection;

    public CollectionAction(int kind, HomeSectionAdapter adapter, Collection collection) {
        this.kind = kind;
        this.adapter = adapter;
        this.collection = collection;
    }

    @Override
    public void onClick(View v) {
        HomeListener listener = adapter.browseListener;
        if (listener == null) return;
        Bundle args = new Bundle();
        args.putString("title", collection.getName());
        // The list screen gets the collection's name as its title and its slug, under the fixed
        // type "shelf".
        args.putString("type", "shelf");
        args.putString("slug", collection.getSlug());
        listener.navigateWithArgs(R.id.nav_movie_list, args);
    }
}
