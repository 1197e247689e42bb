/*
 * Checks MovieApiService's parsing. The first test sends the request built by
 * buildBestMoviesRequest through the service's client, with a MovieLoadTask as callback that hands
 * its result to a ResultCallback. It drives the main looper until a result arrives, then checks
 * the current episode, its tracks and the one other server. The second test parses directors from
 * inline JSON.
 */
package com.alsavel.androidtv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alsavel.androidtv.TestSupport;
import com.alsavel.androidtv.model.Episode;

import java.util.concurrent.atomic.AtomicReference;

import app.state.MovieLoadTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackParseTest {
    @Test
    public void playbackInfoHoldsTheEpisodesTracksAndTheOtherServers() {
        TestSupport.backend();
        MovieApiService api = new MovieApiService();
        AtomicReference<Object> result = new AtomicReference<>();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object value) {
                // Success and error both set the reference, so the wait below also ends on
                // failure.
                result.set(value);
            }

            @Override
            public void onError(String error) {
                // Storing the error as text lets the instanceof assertion below print it as its
                // message.
                result.set("error: " + error);
            }
        };
        api.client.newCall(MovieApiService.buildBestMoviesRequest("ky-si-anh-trang"))
                .enqueue(new MovieLoadTask(api, callback, "1", "Vietsub #1", 14));
        // Polls the result while driving the main looper, and fails after ten seconds.
        TestSupport.idleUntil(() -> result.get() != null, 10_000);

        assertTrue(String.valueOf(result.get()), result.get() instanceof WatchProgressResponse);
        WatchProgressResponse playback = (WatchProgressResponse) result.get();
        Episode episode = playback.currentEpisode;
        assertEquals("Vietsub #1", episode.getServer());
        // Only the path tail is checked, because the host part comes from BackendStub's base URL.
        assertTrue(playback.title, playback.title.endsWith("/hls/ky-si-anh-trang/1/s1/index.m3u8"));
        assertEquals(2, episode.getSubtitles().size());
        assertEquals("English", episode.getSubtitles().get(1).getLabel());
        assertEquals("Lồng tiếng", episode.getVoiceovers().get(0).getName());
        // The other server of the same episode is the one the player falls over to.
        assertEquals(1, playback.history.size());
        ServerOption other = (ServerOption) playback.history.get(0);
        assertEquals("Lồng Tiếng #2", other.server);
        // The other server's link ends in the s2 segment, where the current one ends in s1.
        assertTrue(other.link, other.link.endsWith("/s2/index.m3u8"));
    }

    @Test
    public void aFilmWithoutDirectorsListsNone() throws Exception {
        MovieApiService api = new MovieApiService();
        // Covers two input shapes: an empty directors array gives an empty list, and a single
        // director string gives a one-element list with that name.
        assertTrue(api.parseDirectors(new JSONObject("{\"directors\":[]}")).isEmpty());
        assertEquals("Bùi Thanh Tâm", api.parseDirectors(new JSONObject("{\"director\":\"Bùi Thanh Tâm\"}")).get(0).getName());
    }
}
