package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the project's back-end API server (not available here), on this machine's
 * loopback address. It serves only what HypeRateApi calls: POST /ids/{id} registers an id, and
 * POST /ids/{id}/heartrate?bpm=N stores a reading for a registered id and answers with all the
 * readings stored for it.
 */
public final class ApiServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, List<Integer>> readings = new ConcurrentHashMap<>();

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ids/", this::handle);
        server.start();
    }

    /** The base URL that the app's talnovex.api.url setting takes. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** The readings stored for an id, or null when the id was never registered. */
    public List<Integer> readings(String id) {
        return readings.get(id);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring("/ids/".length()).split("/");
        String query = exchange.getRequestURI().getQuery();
        if (!"POST".equals(exchange.getRequestMethod()) || parts[0].isEmpty()) {
            answer(exchange, 404, "not found");
        } else if (parts.length == 1) {
            boolean created = readings.putIfAbsent(parts[0], new ArrayList<>()) == null;
            answer(exchange, created ? 201 : 409, parts[0]);
        } else if (parts.length == 2 && parts[1].equals("heartrate") && query != null && query.matches("bpm=\\d+")) {
            List<Integer> stored = readings.get(parts[0]);
            if (stored == null) {
                answer(exchange, 404, "unknown id");
                return;
            }
            synchronized (stored) {
                stored.add(Integer.parseInt(query.substring(4)));
                answer(exchange, 200, stored.toString());
            }
        } else {
            answer(exchange, 400, "bad request");
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("API stand-in at " + new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }
}
