// Stand-in for the app's API server (the host behind ApiService), which cannot be had here: a small
// HTTP server on loopback (127.0.0.1) that works out each answer from the request and its settings.
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * GET app/checkversion compares the client's mnx-appVersionCode header with the newest and minimum
 * version codes: below the minimum is Force, below the newest Optional, else Info.
 * POST auth/client/SetFirebaseId keeps the body's firebaseToken under the request's bearer ("" for
 * none). GET app/poll serves the latest notification queued with queueNotification (204 when none).
 * Start it alone with: java apistub.ApiStubServer [port] [newestCode] [minimumCode].
 */
public final class ApiStubServer {
    private static final Gson GSON = new Gson();
    private final HttpServer server;
    public volatile int newestVersionCode;
    public volatile int minimumVersionCode;
    public volatile String downloadUrl;
    /** Null sends no polling config with the version answer; else its enable flag. */
    public volatile Boolean pollingEnabled;
    public volatile int pollingIntervalSeconds = 60;
    public final Map<String, String> fcmTokens = new ConcurrentHashMap<>();
    public final ConcurrentLinkedDeque<JsonObject> notifications = new ConcurrentLinkedDeque<>();

    public ApiStubServer(int port, int newestVersionCode, int minimumVersionCode) throws IOException {
        this.newestVersionCode = newestVersionCode;
        this.minimumVersionCode = minimumVersionCode;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app/checkversion", this::checkVersion);
        server.createContext("/auth/client/SetFirebaseId", this::setFirebaseId);
        server.createContext("/app/poll", this::poll);
        server.start();
    }

    /** The base URL to store as the app's API host. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Queues a notification (PollingResponse fields: title, message, notificationId, ...). */
    public void queueNotification(JsonObject notification) {
        notifications.add(notification);
    }

    private void checkVersion(HttpExchange exchange) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("mnx-appVersionCode");
        int code;
        try {
            code = Integer.parseInt(header);
        } catch (NumberFormatException e) {
            reply(exchange, 400, error(400, "mnx-appVersionCode header missing or not a number"));
            return;
        }
        String type = code < minimumVersionCode ? "Force" : code < newestVersionCode ? "Optional" : "Info";
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("title", type.equals("Info") ? "Up to date" : "New version " + newestVersionCode);
        data.addProperty("message", "Installed version " + code + ", newest " + newestVersionCode
                + ", minimum " + minimumVersionCode);
        data.addProperty("buttonText", "Update");
        data.addProperty("downloadUrl", downloadUrl);
        Boolean polling = pollingEnabled;
        if (polling != null) {
            JsonObject config = new JsonObject();
            config.addProperty("enable", polling);
            config.addProperty("url", url() + "app/poll");
            config.addProperty("interval", pollingIntervalSeconds);
            config.addProperty("checkConnectivity", true);
            data.add("pollingConfig", config);
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.addProperty("code", 200);
        reply(exchange, 200, body);
    }

    private void setFirebaseId(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, error(405, "POST only"));
            return;
        }
        JsonObject request;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            request = GSON.fromJson(reader, JsonObject.class);
        } catch (RuntimeException e) {
            request = null;
        }
        if (request == null || !request.has("firebaseToken") || request.get("firebaseToken").isJsonNull()) {
            reply(exchange, 400, error(400, "firebaseToken missing"));
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("authorization");
        String bearer = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        fcmTokens.put(bearer, request.get("firebaseToken").getAsString());
        JsonObject body = new JsonObject();
        body.addProperty("data", true);
        body.addProperty("code", 200);
        reply(exchange, 200, body);
    }

    private void poll(HttpExchange exchange) throws IOException {
        JsonObject latest = notifications.peekLast();
        if (latest == null) {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        } else {
            reply(exchange, 200, latest);
        }
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", String.valueOf(code));
        error.addProperty("message", message);
        return error;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int newest = args.length > 1 ? Integer.parseInt(args[1]) : 10;
        int minimum = args.length > 2 ? Integer.parseInt(args[2]) : 1;
        ApiStubServer stub = new ApiStubServer(port, newest, minimum);
        System.out.println("API stand-in at " + stub.url() + " (newest " + newest + ", minimum " + minimum + ")");
    }
}
