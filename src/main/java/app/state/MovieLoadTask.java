package app.state;

import android.util.Log;

import com.alsavel.androidtv.api.EmptyResponseTask;
import com.alsavel.androidtv.api.ErrorCallbackTask;
import com.alsavel.androidtv.api.MovieApiCallback;
import com.alsavel.androidtv.api.MovieApiService;
import com.alsavel.androidtv.api.ResultCallback;
import com.alsavel.androidtv.api.WatchProgressResponse;
import com.alsavel.androidtv.model.Episode;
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
 * OkHttp callback of the player's /movie/best/&lt;slug&gt; call: picks the episode to play and
 * hands the callback a WatchProgressResponse holding the playback info (the movie, the episode,
 * its stream URL in title, the next episode of the same server, and the other servers of the
 * episode, as MovieApiService.ServerOption, in history).
 */
public final class MovieLoadTask implements Callback {
    public final MovieApiService service;
    public final ResultCallback callback;
    public final String episodeId;
    public final String server;
    public final int kind;

    public MovieLoadTask(MovieApiService service, ResultCallback callback, String episodeId, String server, int kind) {
        this.service = service;
        this.callback = callback;
        this.episodeId = episodeId;
        this.server = server;
        this.kind = kind;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        String error = "Network error: " + e.getMessage();
        Log.e("MovieApiService", error);
        service.executor.execute(new ErrorCallbackTask(callback, error, kind));
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (!response.isSuccessful()) {
            response.close();
            service.executor.execute(new ErrorCallbackTask(callback, "API failed with code: " + response.code(), kind));
            return;
        }
        try (ResponseBody body = response.body()) {
            String json = body != null ? body.string() : "";
            if (json.isEmpty()) {
                service.executor.execute(new EmptyResponseTask(kind, callback));
                return;
            }
            JSONObject root = new JSONObject(json);
            JSONObject detail = MovieApiService.extractMovieObject(service, root);
            WatchProgressResponse result = new WatchProgressResponse();
            result.movie = service.gson.fromJson(detail.toString(), Movie.class);
            MovieApiService.applyPlaybackSummary(service, result.movie, detail, MovieApiCallback.playbackInfo(root));
            Episode current = MovieApiService.findEpisode(service, root, episodeId, server);
            result.currentEpisode = current;
            if (current != null) {
                result.title = current.getPlaybackLink();
                ArrayList<Episode> episodes = service.parseEpisodes(root);
                // The next episode is the first one after it on the same server (the list is a
                // second parse, so the current one is found by its id and server).
                int index = -1;
                for (int i = 0; i < episodes.size() && index < 0; i++) {
                    Episode e = episodes.get(i);
                    if (java.util.Objects.equals(e.getId(), current.getId())
                            && MovieApiService.namesMatch(e.getServer(), current.getServer())) {
                        index = i;
                    }
                }
                for (int i = index + 1; i > 0 && i < episodes.size(); i++) {
                    if (MovieApiService.namesMatch(episodes.get(i).getServer(), current.getServer())) {
                        result.nextEpisode = episodes.get(i);
                        break;
                    }
                }
                // Other servers are matched by the episode's name (ids differ between servers).
                String key = MovieApiService.firstNonBlank(current.getName(), current.getSlug(), episodeId);
                result.history = MovieApiService.buildServerOptions(service, root, key, current.getServer());
            }
            service.executor.execute(new ResultTask(9, callback, result));
        } catch (Exception e) {
            String error = "Failed to parse playback info: " + e.getMessage();
            Log.e("MovieApiService", error, e);
            service.executor.execute(new ErrorCallbackTask(callback, error, kind));
        }
    }
}
