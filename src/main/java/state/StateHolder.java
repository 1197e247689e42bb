/*
 * Bookmark toggling runs in two steps that share this instance. onResponse(JsonObject) checks the
 * fetched bookmark list and records whether the movie was already there, then posts a save request
 * with this object as the OkHttp callback. The HTTP callbacks read the body, resolve the final
 * state and post the outcome to the main thread. The pair role uses only first and second.
 */
package state;

import android.os.Handler;
import android.os.Looper;

import com.alsavel.androidtv.api.ResponseCallback;
import com.alsavel.androidtv.api.ResultCallback;
import com.alsavel.androidtv.api.WatchProgressApi;
import com.alsavel.androidtv.model.Movie;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Two roles. As a pair it holds first and second (MovieInfoMapper.buildInfoPair: the genre text
 * and the studio text of a movie). As the bookmark-save callback (kind 12) it receives the user's
 * bookmarks from /library/bookmarks and toggles the movie there: a movie already bookmarked is
 * removed, any other is added. The callback then gets a Boolean, true when the movie is now
 * bookmarked, or the error message; both on the main thread.
 */
public final class StateHolder implements ResponseCallback, Callback {
    private static final String BOOKMARKS_URL = "https://movies.example/api/index.php/v2/library/bookmarks";
    /**
     * OkHttp callbacks arrive on its worker threads, so results are posted through this
     * main-looper handler.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final Object first;
    public final Object second;
    public final Movie movie;
    public final ResultCallback callback;
    public final int kind;
    /**
     * Written in the list step and read in the save step, so the list response must arrive before
     * the save response.
     */
    private boolean wasBookmarked;

    /**
     * Pair form: movie and callback are null, so the callback methods must not be used on such an
     * instance.
     */
    public StateHolder(Object first, Object second) {
        this.first = first;
        this.second = second;
        this.movie = null;
        this.callback = null;
        this.kind = 0;
    }

    public StateHolder(WatchProgressApi api, Movie movie, ResultCallback callback, int kind, boolean unused) {
        // The API is kept in first and cast back when its HTTP client is needed.
        this.first = api;
        this.second = null;
        this.movie = movie;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onResponse(JsonObject response) {
        String slug = movie.getSlug();
        wasBookmarked = false;
        JsonElement bookmarks = response != null ? response.get("bookmarks") : null;
        if (bookmarks != null && bookmarks.isJsonArray()) {
            for (JsonElement element : bookmarks.getAsJsonArray()) {
                // Entries that are not objects, or lack a text movieSlug, are skipped. The loop
                // does not stop at a match, so duplicates only set the flag again.
                if (element.isJsonObject() && slug.equals(text(element.getAsJsonObject(), "movieSlug"))) {
                    wasBookmarked = true;
                }
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("movieSlug", slug);
        body.addProperty("sourceMovieSlug", slug);
        body.addProperty("movieName", movie.getName());
        body.addProperty("tmdbID", movie.getId());
        // Uses the poster when there is no thumbnail.
        body.addProperty("thumbnailUrl", movie.getThumbnail() != null ? movie.getThumbnail() : movie.getPoster());
        if (wasBookmarked) {
            // The add and remove bodies differ only by this flag.
            body.addProperty("deleted", true);
        }
        Request request = new Request.Builder()
                .url(BOOKMARKS_URL)
                .post(RequestBody.create(body.toString(), WatchProgressApi.JSON_MEDIA_TYPE))
                .build();
        ((WatchProgressApi) first).httpClient.newCall(request).enqueue(this);
    }

    @Override
    public void onError(String errorMessage) {
        // List-step errors go straight to the callback without passing through MAIN.
        callback.onError(errorMessage);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The message is read before posting and may be null.
        String message = e.getMessage();
        MAIN.post(() -> callback.onError(message));
    }

    @Override
    public void onResponse(Call call, Response response) {
        String text;
        // try-with-resources closes the body. A failed read is reported like a network failure.
        try (ResponseBody body = response.body()) {
            text = body != null ? body.string() : "";
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        if (!response.isSuccessful()) {
            // The error text comes from the body when possible, otherwise a code text such as
            // "HTTP 404".
            String message = WatchProgressApi.extractErrorMessage(text, "HTTP " + response.code());
            MAIN.post(() -> callback.onError(message));
            return;
        }
        // Defaults to the toggled state: a movie that was bookmarked is now false, any other is
        // true.
        Boolean bookmarked = !wasBookmarked;
        try {
            JsonElement root = JsonParser.parseString(text);
            if (root.isJsonObject() && root.getAsJsonObject().has("bookmarked")) {
                // A server flag overrides the default. A value that cannot be read as a boolean
                // throws, is caught, and the default stays.
                bookmarked = root.getAsJsonObject().get("bookmarked").getAsBoolean();
            }
        } catch (Exception ignored) {
            // A body without the flag keeps the toggled state.
        }
        // A fresh local is needed because bookmarked is reassigned, so the lambda cannot capture
        // it.
        Boolean result = bookmarked;
        MAIN.post(() -> callback.onSuccess(result));
    }

    /**
     * Returns text for any primitive, so a number comes back as its string form. Null, arrays and
     * objects give null.
     */
    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }
}
