// Stand-in for the app's backend: a small HTTP server that answers the endpoints the app calls,
// from state it keeps in memory, seeded from resources/seed.json.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Matches each request by the tail of its path after any base path ("/ServiceAPI/API/LoginUser"
 * and "/api/loginuser" are both "LoginUser"), without regard to case. Query, form and JSON body
 * values are all handed to the endpoint as one map of parameters. Usage: StubServer [port].
 */
public class StubServer {

    /** One endpoint: computes the reply body from the request and the store. */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    /** A request as the endpoints see it. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public JSONObject json;
        /** "http://host:port" of this server, as the client reached it, for links it hands out. */
        public String origin;

        Request(String path) {
            this.path = path;
        }

        public String get(String name) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
            return "";
        }
    }

    /** A file reply, such as an invoice PDF or an image. */
    public static class FileReply {
        final String contentType;
        final byte[] body;

        public FileReply(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    public final Store store;
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private HttpServer server;

    public StubServer() {
        store = Store.seeded();
        for (Endpoints group : Endpoints.ALL) {
            group.register(this);
        }
    }

    /** Registers an endpoint under its path tail, e.g. "Clients/InsertClient". */
    public void on(String tail, Endpoint endpoint) {
        endpoints.put(tail.toLowerCase(Locale.ROOT), endpoint);
    }

    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer();
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/", stub::serve);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Request request = read(exchange);
            Endpoint endpoint = find(request.path);
            if (endpoint == null) {
                code = 404;
                body = ("No endpoint for " + request.path).getBytes(StandardCharsets.UTF_8);
            } else {
                Object reply;
                synchronized (store) {
                    reply = endpoint.handle(request);
                }
                if (reply instanceof FileReply) {
                    type = ((FileReply) reply).contentType;
                    body = ((FileReply) reply).body;
                } else {
                    body = reply.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The endpoint whose tail ends the path: the longest such tail wins. A path under /files/
     * goes to the endpoint registered as "files/".
     */
    private Endpoint find(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.startsWith("/files/")) {
            return endpoints.get("files/");
        }
        String best = null;
        for (String tail : endpoints.keySet()) {
            if ((lower.endsWith("/" + tail) || lower.equals(tail))
                    && (best == null || tail.length() > best.length())) {
                best = tail;
            }
        }
        return best == null ? null : endpoints.get(best);
    }

    private static Request read(HttpExchange exchange) throws IOException, JSONException {
        Request request = new Request(exchange.getRequestURI().getPath());
        String host = exchange.getRequestHeaders().getFirst("Host");
        request.origin = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.contains("json") && !body.trim().isEmpty()) {
            request.json = new JSONObject(body);
            for (java.util.Iterator<String> keys = request.json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = request.json.get(key);
                if (!(value instanceof JSONArray) && !(value instanceof JSONObject)) {
                    request.params.put(key, String.valueOf(value));
                }
            }
        } else {
            parseForm(body, request.params);
        }
        return request;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The app's reply envelope. */
    public static JSONObject reply(String status, String message, Object result) throws JSONException {
        JSONObject envelope = new JSONObject();
        envelope.put("status", status);
        envelope.put("message", message);
        envelope.put("result", result == null ? new JSONArray() : result);
        return envelope;
    }

    public static JSONObject ok(Object result) throws JSONException {
        return reply("200", "Success", result);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer stub = start(port);
        System.out.println("Server stand-in listening on http://127.0.0.1:" + stub.port());
    }
}
