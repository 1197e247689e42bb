// Stand-in for the app's backend (the `*.example/api/index.php/v2` server), which cannot be had here.
// A small working HTTP server on a free loopback port; tests and AppStart start it with one call.
package stubs.backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class BackendStub {
    private final HttpServer server;

    private BackendStub(HttpServer server) {
        this.server = server;
    }

    /** Starts the stand-in on a free loopback port. */
    public static BackendStub start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
        return new BackendStub(server);
    }

    /** The base the app's setting `alsavel.api.base` takes, e.g. http://127.0.0.1:PORT */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
