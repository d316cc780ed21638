/*
 * Stand-in for the app's server: serves the JSON lists and a placeholder image from data/ and
 * keeps the registered push tokens in memory.
 * Run from the project folder: java stubs/backend/BackendServer.java [port]  (default 8090).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {

    /**
     * The path is relative, so files are found under the working directory: language folders plus
     * games, groups and playoffs at the top.
     */
    static final Path DATA = Paths.get("stubs", "backend", "data");
    static final String JSON = "application/json; charset=utf-8";

    /**
     * Tokens are added on the server's thread and may be read from another; this list allows that
     * without locking.
     */
    private static final List<String> TOKENS = new CopyOnWriteArrayList<String>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        start(port);
        System.out.println("Listening on http://localhost:" + port + "/");
    }

    public static HttpServer start(int port) throws IOException {
        // Binds to localhost only. A backlog of 0 leaves the queue length to the system.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // Every path comes to handle, which does its own dispatch.
        server.createContext("/", BackendServer::handle);
        server.start();
        return server;
    }

    /** Push tokens received by test/getTokenAndroid, oldest first. */
    public static List<String> tokens() {
        // Returns the live list, not a copy, so callers see later tokens.
        return TOKENS;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            // Removes the leading slash, so /getListOfType becomes getListOfType and / becomes an
            // empty string.
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            // lang picks the language folder and defaults to en.
            Path lang = DATA.resolve(q.getOrDefault("lang", "en"));
            Path file = null;
            switch (path) {
                case "getListOfType": file = lang.resolve("categories.json"); break;
                // Without idType, the name is establishments_null.json, which gives a 404 unless
                // that file exists.
                case "getListOfBuilding": file = lang.resolve("establishments_" + q.get("idType") + ".json"); break;
                case "getListOfPlayers": file = lang.resolve("players.json"); break;
                case "getCalendarOfGames": file = DATA.resolve("games.json"); break;
                case "getGroupsTable": file = DATA.resolve("groups.json"); break;
                case "playoffs": file = DATA.resolve("playoffs.json"); break;
                case "test/getTokenAndroid":
                    // A token= with no value adds an empty string. The reply is 1 either way.
                    if (q.get("token") != null) {
                        TOKENS.add(q.get("token"));
                    }
                    send(ex, JSON, "1".getBytes(StandardCharsets.UTF_8));
                    return;
                default:
                    // Every images/…png request gets the same placeholder.
                    if (path.startsWith("images/") && path.endsWith(".png")) {
                        file = DATA.resolve("placeholder.png");
                    }
            }
            if (file == null || !Files.isRegularFile(file)) {
                // A length of -1 sends the status with no body.
                ex.sendResponseHeaders(404, -1);
            } else if (file.toString().endsWith(".png")) {
                send(ex, "image/png", Files.readAllBytes(file));
            } else if (Files.getLastModifiedTime(file).toMillis() / 1000 <= Long.parseLong(q.getOrDefault("v", "0"))) {
                send(ex, JSON, "0".getBytes(StandardCharsets.UTF_8));
            } else {
                // The data's image addresses name the default port; they follow the port served on.
                String body = new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
                        .replace("localhost:8090/", "localhost:" + ex.getLocalAddress().getPort() + "/");
                send(ex, JSON, body.getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            // Closing in finally ends every exchange, including 404s and failures.
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                // A pair without = becomes a key with an empty value. For example, a&b=2 gives
                // a="" and b="2". A repeated key keeps its last value.
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                // URLDecoder also turns + into a space.
                q.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of 0 would make HttpServer send the response chunked, so an empty file is sent
        // that way.
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
