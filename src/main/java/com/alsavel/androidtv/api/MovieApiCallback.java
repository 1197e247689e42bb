/*
 * Base OkHttp callback of the movie API. onResponse and onFailure are final, so subclasses change
 * only parse. Every outcome is delivered by running a task on service.executor, never by calling
 * the callback directly. Network errors, non-2xx codes and anything parse throws go out as
 * ErrorCallbackTask, an empty body as EmptyResponseTask, and success as a ResultTask from parse.
 * subject only changes the wording of the parse error.
 */
package com.alsavel.androidtv.api;

import android.util.Log;

import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.model.HomepageListsResponse;
import com.alsavel.androidtv.model.Movie;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import runnables.ResultTask;

import org.json.JSONObject;

/**
 * OkHttp callback of MovieApiService's movie calls; kind picks the parse:
 * 0 the movie of /movie/best/&lt;slug&gt; with its episodes, as a MovieListResponse;
 * 1 the episodes of every server of that response, as an ArrayList of Episode;
 * 2 a page of /movies/latest, as a HomepageListsResponse.
 * Results and errors reach the callback through the service's executor; a subclass parses the
 * body its own way in parse.
 */
public class MovieApiCallback implements Callback {
    public final MovieApiService service;
    public final ResultCallback callback;
    public final int kind;
    /** What the body holds, as the parse error names it. */
    private final String subject;

    public MovieApiCallback(MovieApiService service, ResultCallback callback, int kind) {
        this(service, callback, kind, "movie response");
    }

    protected MovieApiCallback(MovieApiService service, ResultCallback callback, int kind, String subject) {
        this.service = service;
        this.callback = callback;
        this.kind = kind;
        this.subject = subject;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // When the exception has no message, this reads "Network error: null".
        String error = "Network error: " + e.getMessage();
        Log.e("MovieApiService", error);
        service.executor.execute(new ErrorCallbackTask(callback, error, kind));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (!response.isSuccessful()) {
            // Closed at once because the body is not read on this path.
            response.close();
            service.executor.execute(new ErrorCallbackTask(callback, "API failed with code: " + response.code(), kind));
            return;
        }
        try (ResponseBody body = response.body()) {
            String json = body != null ? body.string() : "";
            // An empty body is its own outcome, not a parse error, so it never reaches parse.
            if (json.isEmpty()) {
                service.executor.execute(new EmptyResponseTask(kind, callback));
                return;
            }
            // parse runs on OkHttp's thread inside the try, so a JSONException or a Gson error of
            // any kind becomes the "Failed to parse" error.
            parse(json);
        } catch (Exception e) {
            String error = "Failed to parse " + subject + ": " + e.getMessage();
            Log.e("MovieApiService", error, e);
            service.executor.execute(new ErrorCallbackTask(callback, error, kind));
        }
    }

    /** Parses a non-empty body and hands the result to the callback. */
    protected void parse(String json) throws Exception {
        // Any kind other than 0 or 1 parses a homepage page; the ResultTask numbers 3, 6 and 10
        // are passed on as they are.
        switch (kind) {
            case 0: {
                JSONObject root = new JSONObject(json);
                JSONObject detail = MovieApiService.extractMovieObject(service, root);
                MovieListResponse result = new MovieListResponse();
                result.movie = service.gson.fromJson(detail.toString(), Movie.class);
                result.movies = service.parseEpisodes(root);
                MovieApiService.applyPlaybackSummary(service, result.movie, detail, playbackInfo(root));
                service.executor.execute(new ResultTask(3, callback, result));
                return;
            }
            case 1: {
                ArrayList<Episode> episodes = service.parseEpisodes(new JSONObject(json));
                service.executor.execute(new ResultTask(6, callback, episodes));
                return;
            }
            default: {
                HomepageListsResponse page = service.gson.fromJson(json, HomepageListsResponse.class);
                service.executor.execute(new ResultTask(10, callback, page));
            }
        }
    }

    /**
     * The object that holds "playbackGroups" (and "selectedSource"), looked up where
     * parseEpisodes looks: the root, then "data", then "data.item". The root when none has them.
     */
    public static JSONObject playbackInfo(JSONObject root) {
        // Example: {"data":{"item":{"playbackGroups":[]}}} returns the item object, while
        // {"data":{}} returns the root.
        if (root.has("playbackGroups")) {
            return root;
        }
        JSONObject data = root.optJSONObject("data");
        if (data != null && data.has("playbackGroups")) {
            return data;
        }
        JSONObject item = data != null ? data.optJSONObject("item") : null;
        return item != null && item.has("playbackGroups") ? item : root;
    }
}
