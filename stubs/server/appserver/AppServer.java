package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Replacement for the app's server, which can't be had here: on localhost it takes
 * POST member_notifications with a form body (token and type), keeps each registration and answers
 * 201. A request without both fields gets 400; another method gets 405.
 */
public class AppServer {
    private final HttpServer http;
    private final BlockingQueue<Map<String, String>> registrations = new LinkedBlockingQueue<>();

    public AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/member_notifications", this::memberNotifications);
        http.start();
        System.out.println("AppServer: listening on http://localhost:" + port + "/");
    }

    /** The next registration received, waiting up to timeoutMillis; null if none came. */
    public Map<String, String> nextRegistration(long timeoutMillis) throws InterruptedException {
        return registrations.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        http.stop(0);
    }

    private void memberNotifications(HttpExchange exchange) throws IOException {
        int status = 405;
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = parseForm(exchange.getRequestBody());
            status = 400;
            if (form.containsKey("token") && form.containsKey("type")) {
                registrations.add(form);
                System.out.println("AppServer: registered token=" + form.get("token") + " type=" + form.get("type"));
                status = 201;
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private static Map<String, String> parseForm(InputStream body) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
