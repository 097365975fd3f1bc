/*
 * Runs ServerRequest against a JDK HttpServer on a free local port that serves a two-line body at
 * /page and a bodiless 404 at /missing. The delegate turns each callback into one string in a
 * blocking queue, and each check polls that queue with a timeout. This means the test waits for a
 * callback without relying on when it arrives.
 */
package com.normera.snapp.ar.mkaps.Activity.ConnectionHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest {
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final ServerRequestDelegate delegate = new ServerRequestDelegate() {
        @Override
        public void onServerRequestSuccess(String response, String requestKey) {
            results.add(requestKey + " success: " + response);
        }

        @Override
        public void onServerRequestFailed(String requestKey) {
            results.add(requestKey + " failed");
        }
    };
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; url() reads the chosen port back from the
        // server.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/page", exchange -> {
            // The CRLF here is significant: the success assertion expects "first\nsecond\n", so
            // each line of the body reaches the delegate ending in a plain newline.
            byte[] body = "first\r\nsecond".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void successHandsOnTheBodyWithTheKey() throws Exception {
        new ServerRequest(delegate, "get").performGetCall(url("/page"), 5000);
        assertEquals("get success: first\nsecond\n", results.poll(5, TimeUnit.SECONDS));

        new ServerRequest(delegate, "delete").performDeleteCall(url("/page"), 5000);
        // The DELETE hits the same /page handler, yet the test expects the delegate to get an
        // empty response after the key.
        assertEquals("delete success: ", results.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void otherStatusCallsNeitherAndUnreachableFails() throws Exception {
        new ServerRequest(delegate, "missing").performGetCall(url("/missing"), 5000);
        // A 404 must trigger neither callback, so the one-second poll must come back empty.
        assertNull(results.poll(1, TimeUnit.SECONDS));

        int closedPort;
        // Binding port 0 and closing the socket at once leaves a port with no listener, so the
        // connection is refused and only the failure callback is expected.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        new ServerRequest(delegate, "unreachable").performGetCall("http://localhost:" + closedPort + "/", 5000);
        assertEquals("unreachable failed", results.poll(5, TimeUnit.SECONDS));
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }
}
