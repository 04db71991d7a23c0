// Stand-in for the app's backend, a server that can't be had here. One endpoint:
// POST /api/bonus/check-ads-status with the form fields pkId and accessToken credits the ad bonus to
// that pkId once per accessToken, and refuses a missing field or a reused token; it answers JSON with msg.
// Run it alone with: java stubs/backend/AdsBonusServer.java PORT (it listens on 127.0.0.1).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdsBonusServer {
    public static final String PATH = "/api/bonus/check-ads-status";
    private final HttpServer server;
    private final Set<String> usedTokens = new HashSet<>();
    private final Map<String, List<String>> creditedTokens = new HashMap<>();

    private AdsBonusServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        AdsBonusServer backend = start(Integer.parseInt(args[0]));
        System.out.println("Ads bonus backend: http://127.0.0.1:" + backend.port() + PATH);
    }

    public static AdsBonusServer start(int port) throws IOException {
        return new AdsBonusServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The access tokens whose ad bonus was credited to pkId, oldest first. */
    public synchronized List<String> creditedTokens(String pkId) {
        return new ArrayList<>(creditedTokens.getOrDefault(pkId, new ArrayList<>()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        String pkId = form.get("pkId");
        String accessToken = form.get("accessToken");
        int status;
        String msg;
        synchronized (this) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                msg = "Use POST";
            } else if (pkId == null || pkId.isEmpty() || accessToken == null || accessToken.isEmpty()) {
                status = 400;
                msg = "pkId and accessToken are required";
            } else if (!usedTokens.add(accessToken)) {
                status = 409;
                msg = "This ad bonus was already credited";
            } else {
                creditedTokens.computeIfAbsent(pkId, key -> new ArrayList<>()).add(accessToken);
                status = 200;
                msg = "Ad bonus credited";
            }
        }
        byte[] body = ("{\"msg\":\"" + msg + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
