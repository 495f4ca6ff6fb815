// Game-server stand-in: a small HTTP server that answers the SDK's requests in place of the game's
// servers. It runs in-process (tests and the start program start it on a free port and point the
// setting `sdk.server` at it). Each area registers its paths in its own routes file; answers are
// computed from the request, the in-memory state and the content file stubs/server/content.json.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import org.json.JSONObject;

public class GameServer {

    /** Computes the answer to one request: a JSONObject, JSONArray or String. */
    public interface Route {
        Object handle(Request r) throws Exception;
    }

    /** One received request. */
    public static class Request {
        public String path;
        public String query;
        /** The host the SDK meant to reach (header X-Original-Host), or null. */
        public String host;
        public JSONObject json = new JSONObject();
        /** The uploaded file of a post3 request, or null. */
        public byte[] file;
        public String fileName;

        /** A field of the JSON body, else the query parameter of that name, else "". */
        public String param(String name) {
            if (json.has(name)) {
                return json.optString(name);
            }
            if (query != null) {
                for (String kv : query.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0 && kv.substring(0, i).equals(name)) {
                        return java.net.URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
                    }
                }
            }
            return "";
        }

        @Override
        public String toString() {
            return host + " " + path + (query != null ? "?" + query : "") + " " + json;
        }
    }

    /** The content file (sections "params", "ads", "mails", "activities", "houseAds"...). */
    public final JSONObject content;
    /** In-memory state shared by the routes (see {@link #state(String, Supplier)}). */
    public final Map<String, Object> state = new ConcurrentHashMap<>();

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final List<Request> requests = new ArrayList<>();
    private HttpServer http;

    private GameServer(JSONObject content) {
        this.content = content;
    }

    /** Starts the server on 127.0.0.1 and the given port (0 = a free port). */
    public static GameServer start(int port) throws IOException {
        GameServer s = new GameServer(loadContent());
        CoreRoutes.register(s);
        AdRoutes.register(s);
        PayRoutes.register(s);
        AccountRoutes.register(s);
        GameRoutes.register(s);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Registers a route and returns the one it replaces, or null; a request matches when its path
     * ends with "/" + pathSuffix (longest wins).
     */
    public synchronized Route route(String pathSuffix, Route route) {
        return routes.put(pathSuffix.startsWith("/") ? pathSuffix.substring(1) : pathSuffix, route);
    }

    /** A content section (JSONObject or JSONArray), or null. */
    public Object content(String section) {
        return content.opt(section);
    }

    /** The state entry of that key, created by init on first use. */
    @SuppressWarnings("unchecked")
    public <T> T state(String key, Supplier<T> init) {
        return (T) state.computeIfAbsent(key, k -> init.get());
    }

    /** The requests received so far (a copy). */
    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The last received request whose path ends with pathSuffix, or null. */
    public synchronized Request lastRequest(String pathSuffix) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.endsWith(pathSuffix)) {
                return requests.get(i);
            }
        }
        return null;
    }

    public synchronized void clearRequests() {
        requests.clear();
    }

    private static JSONObject loadContent() {
        try {
            File f = new File("stubs/server/content.json");
            return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.err.println("game server: no content file: " + e);
            return new JSONObject();
        }
    }

    private synchronized Route find(String path) {
        Route best = null;
        int bestLen = -1;
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String k = e.getKey();
            if ((path.equals("/" + k) || path.endsWith("/" + k)) && k.length() > bestLen) {
                best = e.getValue();
                bestLen = k.length();
            }
        }
        return best;
    }

    private void serve(HttpExchange ex) throws IOException {
        String answer;
        byte[] file = null;
        try {
            Request r = parse(ex);
            synchronized (this) {
                requests.add(r);
            }
            Route route = find(r.path);
            Object out = route == null ? new JSONObject().put("status", 0).put("msg", "unknown path") : route.handle(r);
            answer = String.valueOf(out);
            // A route may answer a file (e.g. a picture) as bytes: it is sent as it is.
            file = out instanceof byte[] ? (byte[]) out : null;
        } catch (Exception e) {
            e.printStackTrace();
            answer = "{\"status\":0,\"msg\":\"server error: " + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes = file != null ? file : answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Request parse(HttpExchange ex) throws Exception {
        Request r = new Request();
        r.path = ex.getRequestURI().getPath();
        r.query = ex.getRequestURI().getRawQuery();
        r.host = ex.getRequestHeaders().getFirst("X-Original-Host");
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9);
            parseMultipart(r, body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
        } else if (body.length > 0) {
            r.json = new JSONObject(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    /** Reads the parts "json" (the JSON body) and "file" (the uploaded file). */
    private static void parseMultipart(Request r, byte[] body, byte[] delim) throws Exception {
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            if (head.contains("name=\"json\"")) {
                r.json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            } else if (head.contains("name=\"file\"")) {
                r.file = data;
                int f = head.indexOf("filename=\"");
                r.fileName = f < 0 ? null : head.substring(f + 10, head.indexOf('"', f + 10));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
