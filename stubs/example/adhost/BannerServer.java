/*
 * Answers /index.php on loopback. Query pairs without '=' or with an empty name are dropped, and
 * values are URL-decoded. lang is echoed even when it is absent, appearing as null. A missing or
 * empty packagename gives 400, and any other non-200 status gives a bare error page.
 */
package example.adhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad server that serves the banner page at
 * http://banner.adhost.example/index.php?packagename=...&lang=... . It listens on this machine's
 * loopback address (the test runs point the host name there through jdk.net.hosts.file) and
 * answers that page, a small page whose links call the banner's JavaScript bridge, JsObject. It
 * answers 400 without a package name, and the status set by setStatus when that is not 200.
 */
public class BannerServer {

    private final HttpServer server;
    private volatile int status = 200;

    public BannerServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/index.php", this::handle);
        server.start();
    }

    /** The status that the page is answered with from now on. */
    public void setStatus(int status) {
        this.status = status;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        String packageName = query.get("packagename");
        int code = packageName == null || packageName.isEmpty() ? 400 : status;
        String page = code != 200 ? "<html><body>error " + code + "</body></html>"
                : "<html><body lang=\"" + query.get("lang") + "\">"
                + "<p>" + packageName + "</p>"
                + "<a href=\"javascript:JsObject.BillingOpen('subscriptions001')\">Full version</a> "
                + "<a href=\"javascript:JsObject.SettingOpen()\">Settings</a> "
                + "<a href=\"javascript:JsObject.ActivityClose()\">Close</a>"
                + "</body></html>";
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
