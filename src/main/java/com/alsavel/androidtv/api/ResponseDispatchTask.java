/*
 * Runnable that hands a stored payload to a callback when run, letting kind choose which listener
 * type to cast the callback to, which payload type to expect and whether onSuccess or onError is
 * called. Success kinds pass the payload on as is, while failure kinds first turn an IOException,
 * an Exception or a Response into an error string. The caller must pair kind, callback and payload
 * so the casts hold, or run() throws ClassCastException.
 */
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

public final class ResponseDispatchTask implements Runnable {

    public final ResultCallback callback;
    /**
     * Its type depends on kind, for example User for 0, CastResponse for 2 and IOException for 7,
     * 11 and 14.
     */
    public final Object payload;
    public final int kind;

    /**
     * Arguments come callback, payload, kind; nothing here checks that they match, so a wrong
     * pairing shows up only when run() casts.
     */
    public ResponseDispatchTask(ResultCallback callback, Object payload, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ResultCallback userCallback = callback;
                if (userCallback != null) {
                    // Kinds 0, 3, 6 and 10 use the declared ResultCallback type and skip a null
                    // callback, so nothing is reported; every other kind calls its callback
                    // without a null check.
                    userCallback.onSuccess((User) payload);
                }
                break;
            case 1:
                HomeResponseCallback homeCallback = (HomeResponseCallback) callback;
                homeCallback.onSuccess((AppHomeResponse) payload);
                break;
            case 2:
                CastDetailListener castListener = (CastDetailListener) callback;
                castListener.onSuccess((CastResponse) payload);
                break;
            case 3:
                ResultCallback movieCallback = callback;
                if (movieCallback != null) {
                    movieCallback.onSuccess((MovieListResponse) payload);
                }
                break;
            case 4:
                DetailResultCallback relatedCallback = (DetailResultCallback) callback;
                // A raw ArrayList is passed on with no element type checked, so a wrong element
                // type only fails where the list is read.
                relatedCallback.onSuccess((ArrayList) payload);
                break;
            case 5:
                MovieDetailCallback relationsCallback = (MovieDetailCallback) callback;
                relationsCallback.onSuccess((HomeListsResponse) payload);
                break;
            case 6:
                ResultCallback listCallback = callback;
                if (listCallback != null) {
                    listCallback.onSuccess((ArrayList) payload);
                }
                break;
            case 7:
                AppController upviewFailureCallback = (AppController) callback;
                // getMessage may return null, and that null is passed to onError as is; the same
                // holds for kinds 11, 13, 14 and 17.
                upviewFailureCallback.onError(((IOException) payload).getMessage());
                break;
            case 8:
                AppController upviewStatusCallback = (AppController) callback;
                // Kinds 8, 12 and 15 expect a Response and report only its code; for example,
                // kind 12 with a 500 sends "Status 500".
                upviewStatusCallback.onError("upview failed: " + ((Response) payload).code());
                break;
            case 9:
                PlayerCallback playerCallback = (PlayerCallback) callback;
                playerCallback.onSuccess((WatchProgressResponse) payload);
                break;
            case 10:
                ResultCallback listsCallback = callback;
                if (listsCallback != null) {
                    listsCallback.onSuccess((HomepageListsResponse) payload);
                }
                break;
            case 11:
                MovieDetailCallback watchlistFailureCallback = (MovieDetailCallback) callback;
                watchlistFailureCallback.onError(((IOException) payload).getMessage());
                break;
            case 12:
                MovieDetailCallback watchlistStatusCallback = (MovieDetailCallback) callback;
                watchlistStatusCallback.onError("Status " + ((Response) payload).code());
                break;
            case 13:
                MovieDetailCallback watchlistErrorCallback = (MovieDetailCallback) callback;
                // Kinds 13 and 17 accept any Exception, not just IOException, and report only its
                // message.
                watchlistErrorCallback.onError(((Exception) payload).getMessage());
                break;
            case 14:
                MovieDetailCallback bookmarkFailureCallback = (MovieDetailCallback) callback;
                bookmarkFailureCallback.onError(((IOException) payload).getMessage());
                break;
            case 15:
                MovieDetailCallback bookmarkStatusCallback = (MovieDetailCallback) callback;
                bookmarkStatusCallback.onError("Status " + ((Response) payload).code());
                break;
            case 16:
                MovieDetailCallback bookmarkCallback = (MovieDetailCallback) callback;
                // Kind 16 is the only success path for MovieDetailCallback besides kind 5, and it
                // hands over a raw List.
                bookmarkCallback.onSuccess((List) payload);
                break;
            case 17:
                MovieDetailCallback bookmarkErrorCallback = (MovieDetailCallback) callback;
                bookmarkErrorCallback.onError(((Exception) payload).getMessage());
                break;
            case 18:
                GenresLoadCallback genresCallback = (GenresLoadCallback) callback;
                genresCallback.onSuccess((List) payload);
                break;
            case 19:
                TopicPageCallback categoryCallback = (TopicPageCallback) callback;
                // Kinds 19 through 22 are identical: each hands a MoviePaginationResponse to a
                // TopicPageCallback, so they differ only in the kind number.
                categoryCallback.onSuccess((MoviePaginationResponse) payload);
                break;
            case 20:
                TopicPageCallback topicCallback = (TopicPageCallback) callback;
                topicCallback.onSuccess((MoviePaginationResponse) payload);
                break;
            case 21:
                TopicPageCallback typeCallback = (TopicPageCallback) callback;
                typeCallback.onSuccess((MoviePaginationResponse) payload);
                break;
            case 22:
                TopicPageCallback languageCallback = (TopicPageCallback) callback;
                languageCallback.onSuccess((MoviePaginationResponse) payload);
                break;
            case 23:
                SearchFragmentListener searchCallback = (SearchFragmentListener) callback;
                searchCallback.onSuccess((MoviePaginationResponse) payload);
                break;
            // Reached by 24 and by any value outside 0 to 23, negatives included, and always
            // treats the payload as an ArrayList for a SearchFragmentListener.
            default:
                SearchFragmentListener castSearchCallback = (SearchFragmentListener) callback;
                castSearchCallback.onSuccess((ArrayList) payload);
                break;
        }
    }
}
