package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement for the app's own server, which can't be had: a small HTTP server on 127.0.0.1 built on
 * the JDK's com.sun.net.httpserver, answering JSON (Gson), or HTML for a page. State lives in memory, seeded from
 * data.json beside this class; each area's routes keep what the app posts and answer from what they hold.
 *
 * Run alone: mvn -B -q test-compile exec:java -Dexec.mainClass=stubserver.StubServer -Dexec.classpathScope=test
 * (port: first argument, default 8360; the app reads its address from the setting "eastfirst.server").
 */
public class StubServer {

    /** One endpoint: answers a request with an object sent as JSON (a String or byte[] is sent as it is). */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** What the app sent: the path, and the query and form fields together. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;

        Request(String method, String path, Map<String, String> params, byte[] body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int defValue) {
            String value = params.get(name);
            try {
                return value == null ? defValue : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
    }

    public static final Gson GSON = new Gson();

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer http;
    private JsonObject seed;
    public Users users;
    /** The live area: the rooms and watch history the live room shares. */
    LiveRoutes live;

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        server.reset();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Forgets all that was posted: every area starts again from the data file. */
    public synchronized void reset() {
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        routes.clear();
        users = new Users(seed.getAsJsonArray("users"));
        LiveRoutes.register(this);
        InviteRoutes.register(this);
        LoginRoutes.register(this);
        RewardRoutes.register(this);
        SettingRoutes.register(this);
        CommentRoutes.register(this);
        ChannelRoutes.register(this);
        RoomRoutes.register(this);
        AdRoutes.register(this);
    }

    /** The data file's section of one area. */
    public JsonObject seed(String area) {
        JsonElement section = seed.get(area);
        return section == null ? new JsonObject() : section.getAsJsonObject().deepCopy();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Route route = routes.get(path);
            if (route == null) {
                send(exchange, 404, "{\"error\":\"no such endpoint\"}".getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            Object answer;
            synchronized (this) {
                answer = route.handle(new Request(exchange.getRequestMethod(), path, params, body));
            }
            if (answer instanceof byte[]) {
                send(exchange, 200, (byte[]) answer, "application/octet-stream");
            } else {
                String text = answer instanceof String ? (String) answer : GSON.toJson(answer);
                String kind = text.startsWith("<") ? "text/html" : "application/json";
                send(exchange, 200, text.getBytes(StandardCharsets.UTF_8), kind + "; charset=utf-8");
            }
        } catch (Exception e) {
            send(exchange, 500, ("{\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8), "application/json");
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] data, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8360;
        StubServer server = start(port);
        System.out.println("Server replacement listening on " + server.url());
    }

    /**
     * Answers a request to an endpoint from inside the server (an area reading or changing what
     * another area holds); null when there is no such endpoint.
     */
    public Object call(String path, Map<String, String> params) throws Exception {
        Route route = routes.get(path);
        return route == null ? null : route.handle(new Request("POST", path, params, new byte[0]));
    }
}
