/*
 * Turns the JSON reply of a watch-progress request into a single WatchProgressRecord for the
 * ResultCallback. onResponse scans the "watchProgress" array and stops at the first object whose
 * historyKey equals episodeKey, so later duplicates are ignored. onFailure passes on the error
 * body alone.
 */
package app.state;

import com.alsavel.androidtv.api.HttpCallback;
import com.alsavel.androidtv.api.ResultCallback;
import com.alsavel.androidtv.api.WatchProgressApi;
import com.alsavel.androidtv.model.PlayerData;
import com.alsavel.androidtv.model.WatchProgressRecord;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Kind 13: the player's resume lookup. From the user's saved watch progress it picks the record of
 * one episode (its history key) and hands it to the callback; without one, or on a failed call, the
 * callback gets an error and playback starts where it would have anyway.
 */
public final class FetchTask implements HttpCallback {

    public final WatchProgressApi api;
    public final String episodeKey;
    public final ResultCallback callback;
    public final PlayerData data;
    public final int kind;

    public FetchTask(WatchProgressApi api, String episodeKey, ResultCallback callback, PlayerData data, int kind) {
        this.api = api;
        this.episodeKey = episodeKey;
        this.callback = callback;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public void onResponse(JsonObject json) {
        // Elements that are not JSON objects are skipped, and so are objects without a matching
        // historyKey.
        for (JsonElement element : WatchProgressApi.getArray(json, "watchProgress")) {
            if (element instanceof JsonObject
                    && episodeKey.equals(WatchProgressApi.getString((JsonObject) element, "historyKey"))) {
                callback.onSuccess(api.gson.fromJson(element, WatchProgressRecord.class));
                return;
            }
        }
        // This is also reached when the array is empty.
        callback.onError("Chưa có tiến độ đã lưu cho tập này.");
    }

    @Override
    public void onFailure(int statusCode, String errorBody) {
        // Only errorBody reaches the callback, because statusCode is not passed on.
        callback.onError(errorBody);
    }
}
