/*
 * Converts a bookmarks JSON object into a ListsResponse, and forwards both plain results and
 * errors to the wrapped callback, which is cast to ResultCallback on every call. onResponse fills
 * the three lists in one pass over the array. Because a missing field only skips that one list,
 * entries, extras and items line up by index only when every bookmark has both fields.
 */
package callback;

import com.alsavel.androidtv.api.ListsResponse;
import com.alsavel.androidtv.api.ResponseCallback;
import com.alsavel.androidtv.api.ResultCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Adapts one callback to another for the library calls of the movie detail screen.
 * Kind 19 takes the JSON of /library/bookmarks and hands a ListsResponse on: entries are the
 * bookmark objects, extras the bookmarked movie slugs, items their movie ids.
 * Kind 20 passes results and errors on unchanged. Errors of either kind go on as they are.
 */
public final class CallbackAdapter implements ResponseCallback, ResultCallback {
    public final Object callback;
    public final int kind;

    public CallbackAdapter(Object callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onResponse(JsonObject response) {
        ListsResponse lists = new ListsResponse();
        lists.entries = new ArrayList();
        lists.items = new ArrayList();
        ArrayList<String> slugs = new ArrayList<>();
        lists.extras = slugs;
        // A null response, or a missing or non-array "bookmarks", still yields a ListsResponse
        // with three empty lists.
        JsonElement bookmarks = response != null ? response.get("bookmarks") : null;
        if (bookmarks != null && bookmarks.isJsonArray()) {
            for (JsonElement element : (JsonArray) bookmarks) {
                // Non-object elements add to none of the three lists.
                if (!element.isJsonObject()) continue;
                JsonObject bookmark = element.getAsJsonObject();
                lists.entries.add(bookmark);
                String slug = text(bookmark, "movieSlug");
                if (slug != null) slugs.add(slug);
                String id = text(bookmark, "tmdbID");
                if (id != null) lists.items.add(id);
            }
        }
        onSuccess(lists);
    }

    @Override
    public void onSuccess(Object result) {
        ((ResultCallback) callback).onSuccess(result);
    }

    @Override
    public void onError(String error) {
        ((ResultCallback) callback).onError(error);
    }

    /**
     * Returns a primitive's string form, so a numeric tmdbID becomes text. A missing key, JSON
     * null, an array or an object gives null.
     */
    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }
}
