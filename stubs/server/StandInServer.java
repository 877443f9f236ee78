/*
 * Stand-in for the app's two servers (the REST server of the newer code and the *.asmx JSON
 * server of the older code), which can't be had here. It does no business logic: a request for
 * a path is answered with the JSON file stored for that path in a data folder
 * (DATA_DIR/<path>.json), any method alike, and otherwise 404. It keeps and prints every request
 * it gets (method, path, query, body) so that a run can see what the app sent.
 *
 * Run: java stubs/server/StandInServer.java PORT DATA_DIR
 * In-process (tests, Launch): new standin.StandInServer(0, dir).start(); then url(), requests(), stop().
 * (The package lets tests import it; the file stays runnable as a single source file.)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StandInServer {

    /** One request as the stand-in received it. */
    public static class Request {
        public final String method, path, query, body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    private final HttpServer server;
    private final Path dataDir;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    public StandInServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body);
        requests.add(request);
        System.out.println("[stand-in] " + request);
        Path file = dataDir.resolve(path.replaceFirst("^/+", "") + ".json").normalize();
        byte[] reply;
        int status;
        if (file.startsWith(dataDir.normalize()) && Files.isRegularFile(file)) {
            reply = Files.readAllBytes(file);
            status = 200;
        } else {
            reply = ("no data for " + path).getBytes(StandardCharsets.UTF_8);
            status = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL, such as http://127.0.0.1:8090, for the aunt.server setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Every request received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java StandInServer.java PORT DATA_DIR");
            System.exit(2);
        }
        StandInServer s = new StandInServer(Integer.parseInt(args[0]), Paths.get(args[1]).toAbsolutePath()).start();
        System.out.println("[stand-in] serving " + args[1] + " at " + s.url());
    }
}
