/*
 * Shows the user's bookmarked movies in a seven-column grid and asks for the list again each time
 * the screen resumes. onViewCreated builds the adapter over the shared movies list, and onResume
 * requests "/library/bookmarks" through the service's watch-progress API. The response goes to a
 * callback built around a BookmarkMovieClickListener, and the service's executor is shut down in
 * onDestroy.
 */
package com.alsavel.androidtv.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.home.ui.MovieAdapter;
import com.alsavel.androidtv.R;
import com.alsavel.androidtv.api.ApiCallback;
import com.alsavel.androidtv.api.AuthApiService;
import com.alsavel.androidtv.api.WatchProgressApi;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import java.util.ArrayList;

import dialog.UpdateDialogHolder;

public class BookmarksFragment extends Fragment {
    /**
     * Lives as long as the fragment, so each time onViewCreated runs the new adapter is built over
     * this same list.
     */
    public final ArrayList movies = new ArrayList();
    public TextView emptyText;
    public MovieAdapter adapter;
    public AuthApiService apiClient;
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One service for the fragment's life: a new view keeps it, and onDestroy shuts it down.
        if (apiClient == null)
            apiClient = new AuthApiService();
        emptyText = view.findViewById(R.id.bookmarks_empty);
        DpadRecyclerView recyclerView = view.findViewById(R.id.bookmarks_list);
        adapter = new MovieAdapter(movies, true, 10, new BookmarkMovieClickListener(this));
        // Seven columns per row on the grid.
        recyclerView.setSpanCount(7);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Both fields are set in onViewCreated, and the request needs both of them.
        if (apiClient == null) return;
        if (adapter == null) return;
        BookmarkMovieClickListener listener = new BookmarkMovieClickListener(this);
        UpdateDialogHolder callback = new UpdateDialogHolder(listener, 16);
        WatchProgressApi watchProgressApi = apiClient.watchProgressApi;
        // The fetch runs again on every resume, so returning from a detail screen reloads the
        // bookmarks.
        watchProgressApi.fetchAsync("/library/bookmarks", new ApiCallback(7, watchProgressApi, callback));
    }

    @Override
    public final void onDestroy() {
        if (apiClient != null) {
            apiClient.executor.shutdown();
        }
        super.onDestroy();
    }
}
