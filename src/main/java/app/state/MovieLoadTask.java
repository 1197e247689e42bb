/*
 * Parses the playback response in parse, which MovieApiCallback.onResponse calls with a non-empty
 * body; anything thrown here becomes that class's parse error. It builds a WatchProgressResponse
 * from the movie object and applies the playback summary. It then finds the requested episode by
 * episodeId and server and, from a second episode list, finds the next episode and the other
 * servers. The result always goes out through service.executor as ResultTask 9. When the episode
 * is not found, only movie and currentEpisode (null) are set.
 */
package app.state;

import com.alsavel.androidtv.api.MovieApiCallback;
import com.alsavel.androidtv.api.MovieApiService;
import com.alsavel.androidtv.api.ResultCallback;
import com.alsavel.androidtv.api.WatchProgressResponse;
import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.model.Movie;

import java.util.ArrayList;

import runnables.ResultTask;

import org.json.JSONObject;

/**
 * OkHttp callback of the player's /movie/best/&lt;slug&gt; call: picks the episode to play and
 * hands the callback a WatchProgressResponse holding the playback info (the movie, the episode,
 * its stream URL in title, the next episode of the same server, and the other servers of the
 * episode, as MovieApiService.ServerOption, in history).
 */
public final class MovieLoadTask extends MovieApiCallback {
    public final String episodeId;
    public final String server;

    public MovieLoadTask(MovieApiService service, ResultCallback callback, String episodeId, String server, int kind) {
        super(service, callback, kind, "playback info");
        this.episodeId = episodeId;
        this.server = server;
    }

    @Override
    protected void parse(String json) throws Exception {
        JSONObject root = new JSONObject(json);
        JSONObject detail = MovieApiService.extractMovieObject(service, root);
        WatchProgressResponse result = new WatchProgressResponse();
        result.movie = service.gson.fromJson(detail.toString(), Movie.class);
        MovieApiService.applyPlaybackSummary(service, result.movie, detail, playbackInfo(root));
        Episode current = MovieApiService.findEpisode(service, root, episodeId, server);
        result.currentEpisode = current;
        if (current != null) {
            result.title = current.getPlaybackLink();
            ArrayList<Episode> episodes = service.parseEpisodes(root);
            // The next episode is the first one after it on the same server (the list is a
            // second parse, so the current one is found by its id and server).
            int index = -1;
            // The index < 0 test stops the search at the first episode with the same id and a
            // matching server.
            for (int i = 0; i < episodes.size() && index < 0; i++) {
                Episode e = episodes.get(i);
                if (java.util.Objects.equals(e.getId(), current.getId())
                        && MovieApiService.namesMatch(e.getServer(), current.getServer())) {
                    index = i;
                }
            }
            // When the current episode is missing from the second list, index stays -1, so i
            // starts at 0 and the i > 0 test ends the loop at once, leaving no next episode. With
            // index 2 in a list of 5, positions 3 and 4 are checked.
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
    }
}
