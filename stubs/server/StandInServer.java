// Stand-in for the app's config/download server, which cannot be had in this build. A plain JDK
// HttpServer on 127.0.0.1:18089 (the app reaches it through R.string.server_base_url):
// - POST api/metadata answers stubs/server/config.json, or the file that the system property
//   standin.config names when it is set (the posted form is ignored);
// - POST api/crash appends the post (time, headers, URL-decoded form fields) to
//   target/stand-in-server/crash-posts.txt and answers 200 with no body;
// - GET of any other path serves the file under stubs/server/files/ (paths relative to the project
//   root) with its exact Content-Length; unknown paths and paths with ".." get 404.
// start()/stop() are for tests, main() for a manual run.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18089;

    static final Path FILES = Paths.get("stubs/server/files");
    static final Path CRASH_POSTS = Paths.get("target/stand-in-server/crash-posts.txt");

    private static HttpServer server;
    private static ExecutorService executor;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", StandInServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    public static void main(String[] args) {
        start();
        System.out.println("Stand-in server on http://" + HOST + ":" + PORT + "/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (path.contains("..")) {
                send(exchange, 404, null, null);
            } else if (method.equals("POST") && path.equals("api/metadata")) {
                send(exchange, 200, "application/json; charset=utf-8",
                        Files.readAllBytes(Paths.get(System.getProperty("standin.config", "stubs/server/config.json"))));
            } else if (method.equals("POST") && path.equals("api/crash")) {
                recordCrash(exchange, body);
                send(exchange, 200, null, null);
            } else if (method.equals("GET") && !path.isEmpty() && Files.isRegularFile(FILES.resolve(path))) {
                send(exchange, 200, contentType(path), Files.readAllBytes(FILES.resolve(path)));
            } else {
                send(exchange, 404, null, null);
            }
        } finally {
            exchange.close();
        }
    }

    // A null body is sent as an empty reply (length -1); otherwise the exact length is sent.
    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static synchronized void recordCrash(HttpExchange exchange, byte[] body) throws IOException {
        StringBuilder record = new StringBuilder();
        record.append("==== crash post ").append(new Date()).append(" ====\n");
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            for (String value : header.getValue()) {
                record.append(header.getKey()).append(": ").append(value).append('\n');
            }
        }
        String form = new String(body, StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            record.append(URLDecoder.decode(name, "UTF-8")).append('=')
                    .append(URLDecoder.decode(value, "UTF-8")).append('\n');
        }
        Files.createDirectories(CRASH_POSTS.getParent());
        Files.write(CRASH_POSTS, record.toString().getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static String contentType(String path) {
        if (path.endsWith(".zip")) {
            return "application/zip";
        } else if (path.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (path.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }
}
