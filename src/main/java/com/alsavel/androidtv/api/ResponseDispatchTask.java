package com.alsavel.androidtv.api;

import com.alsavel.androidtv.model.AppHomeResponse;
import com.alsavel.androidtv.model.HomepageListsResponse;
import com.alsavel.androidtv.model.MoviePaginationResponse;
import com.alsavel.androidtv.model.User;
import com.alsavel.androidtv.view.fragment.CastDetailListener;
import com.alsavel.androidtv.view.fragment.DetailResultCallback;
import com.alsavel.androidtv.view.fragment.MovieDetailCallback;
import com.alsavel.androidtv.view.fragment.SearchFragmentListener;
import com.alsavel.androidtv.view.fragment.TopicPageCallback;

import core.AppController;
import ui.player.GenresLoadCallback;
import app.home.HomeResponseCallback;
import okhttp3.Response;
import app.player.listeners.PlayerCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Delivers a stored payload to a callback. Kind picks both the callback type and the payload cast,
 * so a mismatched kind throws ClassCastException when it runs.
 */
public final class ResponseDispatchTask implements Runnable {

    public final ResultCallback callback;
    public final Object payload;
    public final int kind;

    public ResponseDispatchTask(ResultCallback callback, Object payload, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Only kinds 0, 3, 6 and 10 tolerate a null callback; every other kind dereferences it
        // directly.
        switch (kind) {
            case 0:
                ResultCallback cb = callback;
                if (cb != null) {
                    cb.onSuccess((User) payload);
                }
                break;
            case 1:
                HomeResponseCallback hcb = (HomeResponseCallback) callback;
                hcb.onSuccess((AppHomeResponse) payload);
                break;
            case 2:
                CastDetailListener callbackListener = (CastDetailListener) callback;
                callbackListener.onSuccess((CastResponse) payload);
                break;
            case 3:
                ResultCallback resultCallback = callback;
                if (resultCallback != null) {
                    resultCallback.onSuccess((MovieListResponse) payload);
                }
                break;
            case 4:
                DetailResultCallback cb4 = (DetailResultCallback) callback;
                cb4.onSuccess((ArrayList) payload);
                break;
            case 5:
                MovieDetailCallback cb5 = (MovieDetailCallback) callback;
                cb5.onSuccess((HomeListsResponse) payload);
                break;
            case 6:
                ResultCallback cb6 = callback;
                if (cb6 != null) {
                    cb6.onSuccess((ArrayList) payload);
                }
                break;
            case 7:
                AppController cb7 = (AppController) callback;
                // Kinds 7, 11 and 14 expect an IOException and forward its message, which may be
                // null.
                cb7.onError(((IOException) payload).getMessage());
                break;
            case 8:
                AppController cb8 = (AppController) callback;
                // Kinds 8, 12 and 15 expect an HttpResponse and report only its code; for example,
                // kind 12 with a 500 sends "Status 500".
                cb8.onError("upview failed: " + ((Response) payload).code());
                break;
            case 9:
                PlayerCallback cb9 = (PlayerCallback) callback;
                cb9.onSuccess((WatchProgressResponse) payload);
                break;
            case 10:
                ResultCallback resultCallback10 = callback;
                if (resultCallback10 != null) {
                    resultCallback10.onSuccess((HomepageListsResponse) payload);
                }
                break;
            case 11:
                MovieDetailCallback callback11 = (MovieDetailCallback) callback;
                callback11.onError(((IOException) payload).getMessage());
                break;
            case 12:
                MovieDetailCallback callback12 = (MovieDetailCallback) callback;
                callback12.onError("Status " + ((Response) payload).code());
                break;
            case 13:
                MovieDetailCallback callback13 = (MovieDetailCallback) callback;
                // Kinds 13 and 17 accept any Exception and pass on only its message.
                callback13.onError(((Exception) payload).getMessage());
                break;
            case 14:
                MovieDetailCallback callback14 = (MovieDetailCallback) callback;
                callback14.onError(((IOException) payload).getMessage());
                break;
            case 15:
                MovieDetailCallback callback15 = (MovieDetailCallback) callback;
                callback15.onError("Status " + ((Response) payload).code());
                break;
            case 16:
                MovieDetailCallback callback16 = (MovieDetailCallback) callback;
                callback16.onSuccess((List) payload);
                break;
            case 17:
                MovieDetailCallback callback17 = (MovieDetailCallback) callback;
                callback17.onError(((Exception) payload).getMessage());
                break;
            case 18:
                GenresLoadCallback callback18 = (GenresLoadCallback) callback;
                callback18.onSuccess((List) payload);
                break;
            case 19:
                // Kinds 19 through 22 are identical deliveries of a page response.
                TopicPageCallback callback19 = (TopicPageCallback) callback;
                callback19.onSuccess((MoviePaginationResponse) payload);
                break;
            case 20:
                TopicPageCallback callback20 = (TopicPageCallback) callback;
                callback20.onSuccess((MoviePaginationResponse) payload);
                break;
            case 21:
                TopicPageCallback callback21 = (TopicPageCallback) callback;
                callback21.onSuccess((MoviePaginationResponse) payload);
                break;
            case 22:
                TopicPageCallback callback22 = (TopicPageCallback) callback;
                callback22.onSuccess((MoviePaginationResponse) payload);
                break;
            case 23:
                SearchFragmentListener callback23 = (SearchFragmentListener) callback;
                callback23.onSuccess((MoviePaginationResponse) payload);
                break;
            // Any kind above 23 ends up here and expects an ArrayList payload.
            default:
                SearchFragmentListener callback24 = (SearchFragmentListener) callback;
                callback24.onSuccess((ArrayList) payload);
                break;
        }
    }
}
