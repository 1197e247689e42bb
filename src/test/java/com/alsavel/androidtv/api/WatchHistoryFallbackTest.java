/*
 * Checks that HomeViewModel falls back to the watch-history endpoint when the watch-progress
 * endpoint is missing. A local HttpServer records each request path. It answers 404 with a
 * not_found reason for every path except one ending in /library/watch-history, which returns one
 * entry at position 600 of 3000. The test waits for home.history, then checks the first two paths
 * in order and the entry that was built.
 */
package com.alsavel.androidtv.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.home.HomeViewModel;

import com.alsavel.androidtv.TestSupport;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatchHistoryFallbackTest {
    private HttpServer server;

    @After
    public void stop() {
        // stop(0) closes the server at once. The null check covers a test that failed before
        // creating the server.
        if (server != null) server.stop(0);
    }

    @Test
    public void aServerWithoutWatchProgressIsAskedForTheWatchHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(app, "7100001");
        // An older server: no /library/watch-progress, only the watch history.
        List<String> paths = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            paths.add(path);
            // Only the history suffix gets a 200 reply; every other path, including
            // watch-progress, gets 404.
            boolean history = path.endsWith("/library/watch-history");
            byte[] body = (history ? "{\"watchHistory\":[{\"movieSlug\":\"ky-si-anh-trang\",\"movieName\":\"Kỵ Sĩ Ánh Trăng\","
                    + "\"episodeName\":\"Full\",\"lastWatchedTimestamp\":600,\"totalDuration\":3000}]}"
                    : "{\"reason\":\"not_found\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(history ? 200 : 404, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Set after signIn, because signIn goes through TestSupport.backend(), which points this
        // property at BackendStub.
        System.setProperty("alsavel.api.base", "http://127.0.0.1:" + server.getAddress().getPort());

        HomeViewModel home = new HomeViewModel();
        home.fetchHistory("7100001", true, null);
        // history stays null until a result is set, so the wait ends on the first result.
        TestSupport.idleUntil(() -> home.history != null, 10_000);

        assertEquals(Arrays.asList("/api/index.php/v2/library/watch-progress", "/api/index.php/v2/library/watch-history"),
                paths.subList(0, 2));
        assertEquals("ky-si-anh-trang", home.history.get(0).getMovie().getSlug());
        // lastWatchedTimestamp 600 arrives unchanged as the continue position, within a float
        // tolerance of 0.001.
        assertEquals(600f, home.history.get(0).getMovie().getContinuePosition(), 0.001f);
    }
}
