/*
 * Checks the headers that DeviceSigningInterceptor adds to a WatchProgressApi request, and how it
 * updates and keeps its clock offset. serve() starts a local HttpServer that records every
 * request's headers, answers with a fixed empty watch-progress body, and points the API base
 * property at itself. The test seeds an offset, makes one request and checks what was sent. It
 * then checks that the offset was re-derived from the reply and persisted before a second request
 * uses it.
 */
package com.alsavel.androidtv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alsavel.androidtv.TestSupport;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceSigningInterceptorTest {
    private HttpServer server;

    @After
    public void stop() {
        // Runs even when the test fails; stop(0) closes the server at once without waiting for
        // open exchanges.
        if (server != null) server.stop(0);
    }

    /** A server on this machine's clock that keeps the headers of each request. */
    private List<Headers> serve() throws Exception {
        List<Headers> seen = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back below for the base URL. A
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // The handler runs on the server's thread, hence the CopyOnWriteArrayList that the
            // test thread reads from.
            seen.add(ex.getRequestHeaders());
            byte[] body = "{\"accountTelegramId\":\"7100001\",\"generation\":0,\"cursor\":0,\"watchProgress\":[]}"
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("alsavel.api.base", "http://127.0.0.1:" + server.getAddress().getPort());
        return seen;
    }

    @Test
    public void fingerprintsSessionAndClockOffsetAreSentAndTheOffsetIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(app, "7100001");
        String token = app.getSharedPreferences("auth", 0).getString("access_token", null);
        List<Headers> seen = serve();
        WatchProgressApi api = new WatchProgressApi();
        // Built only for its fingerprint fields, which are compared with the headers the request
        // actually carried.
        DeviceSigningInterceptor device = new DeviceSigningInterceptor();
        // An offset kept from a server an hour behind.
        DeviceSigningInterceptor.serverOffsetSeconds = -3600L;

        api.fetchWatchProgress(0, 0L, "7100001");
        Headers first = seen.get(0);
        assertEquals(device.fingerprint, first.getFirst("X-Device-Id"));
        assertEquals(device.legacyFingerprint, first.getFirst("X-Device-Fingerprint-Legacy"));
        // The library call names no token: the saved session goes with it.
        assertEquals("Bearer " + token, first.getFirst("Authorization"));
        // With the kept offset of -3600, the timestamp sent is local seconds minus one hour; for
        // example, 1000000 becomes 996400.
        assertClose(System.currentTimeMillis() / 1000L - 3600L, Long.parseLong(first.getFirst("X-Timestamp")));

        // This server's Date says the clocks agree now: the new offset is kept and used.
        assertClose(0L, DeviceSigningInterceptor.serverOffsetSeconds);
        // The saved value is read with -3600 as its default, so this check also fails if nothing
        // was written.
        assertEquals(DeviceSigningInterceptor.serverOffsetSeconds,
                app.getSharedPreferences("alsavel_clock", 0).getLong("server_offset_seconds", -3600L));
        api.fetchWatchProgress(0, 0L, "7100001");
        // The second request uses the new offset of 0, so its timestamp is plain local seconds.
        assertClose(System.currentTimeMillis() / 1000L, Long.parseLong(seen.get(1).getFirst("X-Timestamp")));
    }

    private static void assertClose(long expected, long actual) {
        // Two seconds of slack covers the clock ticking between the request and the check, and the
        // one-second resolution of the HTTP Date header.
        assertTrue("expected about " + expected + ", got " + actual, Math.abs(expected - actual) <= 2L);
    }
}
