/*
 * Replacement for the product's event server, which is not part of this program. It records each
 * request it gets (method, path, body) and answers JSON naming what it stored: 200 on the paths
 * the app reports to, 404 elsewhere. It listens on 127.0.0.1 only.
 * Start: java stubs/src/main/java/eventserver/EventServer.java PORT
 */
package eventserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventServer {
    public static final List<String> PATHS = List.of("/app/events/adRecord", "/app/events/customEvents",
            "/app/events/levelRecord", "/app/feedback/opinion", "/app/login/platformCallBack");

    public static class Request {
        public final String method;
        public final String path;
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }
    }

    private final HttpServer server;
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    /** Starts the server; port 0 takes a free one. */
    public EventServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        Request request = new Request(exchange.getRequestMethod(), path, body);
        requests.add(request);
        String stored = "{\"method\":" + quote(request.method) + ",\"path\":" + quote(path) + ",\"body\":" + quote(body) + "}";
        System.out.println("stored " + stored);
        boolean known = PATHS.contains(path);
        byte[] answer = (known ? "{\"code\":0,\"count\":" + requests.size() + ",\"stored\":" + stored + "}"
                : "{\"code\":404,\"msg\":\"unknown path\",\"stored\":" + stored + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(known ? 200 : 404, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static String quote(String text) {
        StringBuilder builder = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                builder.append('\\').append(c);
            } else if (c < 0x20) {
                builder.append(String.format("\\u%04x", (int) c));
            } else {
                builder.append(c);
            }
        }
        return builder.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        EventServer eventServer = new EventServer(Integer.parseInt(args[0]));
        System.out.println("event server on " + eventServer.url());
    }
}
