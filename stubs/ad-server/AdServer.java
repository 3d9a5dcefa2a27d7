/*
 * Stand-in for the ad server (not the real one): a small HTTP server on the JDK's own
 * com.sun.net.httpserver, for local runs and the tests.
 *
 *   java stubs/ad-server/AdServer.java 8099 [dir]      (dir defaults to stubs/ad-server)
 *
 * It answers from the files in dir:
 *   POST /api/adserver/mediation/get/  -> {"status":1,"data":<mediation.json>}  (404 without the file)
 *   POST /api/adx/adx/get              -> ads/<unitid>.json as it stands (the whole answer envelope);
 *                                         a unit without a file gets an empty ad list
 *   GET  /files/<name>                 -> the placeholder image and video files in files/
 *   GET  /complete/search?q=<query>    -> search suggestions made from the query: ["q", ["q video", ...]]
 *   GET  /stub/received                -> every request received so far, one JSON object per line
 *   anything else (trackers, reports, feedback) -> {"status":1}
 * "{base}" in an answer becomes this server's own address, so ads link to its files.
 * Every request is recorded (method, path, query, body); run from the command line, it is also
 * logged to stdout.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class AdServer {
    private final Path dir;
    private final HttpServer server;
    private final List<String> received = new ArrayList<>();
    private boolean log;

    public AdServer(Path dir, int port) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        AdServer s = new AdServer(Paths.get(args.length > 1 ? args[1] : "stubs/ad-server"), Integer.parseInt(args[0]));
        s.log = true;
        s.start();
        System.out.println("ad server stand-in on " + s.baseUrl());
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    /** The requests received so far, as JSON objects. */
    public synchronized List<String> received() { return new ArrayList<>(received); }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!path.startsWith("/stub/")) {
            String entry = "{\"method\":" + quote(ex.getRequestMethod()) + ",\"path\":" + quote(path)
                    + ",\"query\":" + quote(query == null ? "" : query) + ",\"body\":" + quote(body) + "}";
            synchronized (this) {
                received.add(entry);
            }
            if (log) {
                System.out.println(entry);
            }
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        if (path.equals("/api/adserver/mediation/get/") || path.equals("/api/adserver/mediation/get")) {
            Path file = dir.resolve("mediation.json");
            if (!Files.exists(file)) {
                send(ex, 404, "text/plain", "no mediation.json".getBytes(StandardCharsets.UTF_8));
            } else {
                sendText(ex, "{\"status\":1,\"data\":" + Files.readString(file) + "}", base);
            }
        } else if (path.equals("/api/adx/adx/get")) {
            String unit = field(body, "unitid");
            Path file = unit == null || unit.contains("/") ? null : dir.resolve("ads").resolve(unit + ".json");
            sendText(ex, file != null && Files.exists(file) ? Files.readString(file)
                    : "{\"status\":1,\"data\":{\"count\":0,\"ads\":[]}}", base);
        } else if (path.startsWith("/files/") && !path.contains("..")) {
            Path file = dir.resolve(path.substring(1));
            if (Files.exists(file)) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "video/mp4", Files.readAllBytes(file));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } else if (path.equals("/complete/search")) {
            String q = field(query == null ? "" : query, "q");
            sendText(ex, q == null || q.isEmpty() ? "[\"\",[]]" : "[" + quote(q) + ",[" + quote(q + " video") + ","
                    + quote(q + " music") + "," + quote(q + " player") + "]]", base);
        } else if (path.equals("/stub/received")) {
            send(ex, 200, "text/plain", String.join("\n", received()).getBytes(StandardCharsets.UTF_8));
        } else {
            sendText(ex, "{\"status\":1}", base);
        }
    }

    private static String field(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void sendText(HttpExchange ex, String text, String base) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", text.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\"";
    }
}
