/*
 * Shows a full-screen dialog that lists genres. onViewCreated attaches an adapter to the D-pad
 * recycler view, then starts an asynchronous GET for the filter options. The response goes through
 * ApiCallback, together with the repository, to a GenresLoadCallback bound to this fragment.
 * onStart sizes and dims the window each time the dialog starts, once the dialog window exists.
 */
package com.alsavel.androidtv.view.dialog;

import okhttp3.OkHttpClient;

import okhttp3.Request;


import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.api.MovieApiService;
import com.alsavel.androidtv.api.ApiCallback;
import com.alsavel.androidtv.view.fragment.GenresAdapter;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import ui.player.GenresLoadCallback;


public class GenresFragment extends DialogFragment {
    public GenresAdapter adapter;
    public final MovieApiService repository = new MovieApiService();
    public DpadRecyclerView recyclerView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_genre, container, false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // #80000000 is black with alpha 0x80, about half opaque, so the screen behind stays
            // dimly visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = view.findViewById(R.id.recyclerView);

        // Khởi tạo Adapter
        this.adapter = new GenresAdapter(new GenresLoadCallback(this));
        this.recyclerView.setAdapter(this.adapter);

        // Tells RecyclerView its own size doesn't depend on the adapter contents, so list changes
        // skip a full re-measure.
        this.recyclerView.setHasFixedSize(true);

        // Gọi API
        MovieApiService repo = this.repository;
        // A second callback instance, separate from the adapter's, receives the network result.
        GenresLoadCallback callback = new GenresLoadCallback(this);
        
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://api.example/api/index.php/v2/movies/filter-options");
        requestBuilder.get();
        Request request = requestBuilder.build();
        OkHttpClient client = repo.client;
        // enqueue returns at once and the response arrives later on an OkHttp worker thread, so
        // the list stays empty until the callback fills it.
        client.newCall(request)
            .enqueue(new ApiCallback(16, repo, callback));
    }
}
