// Stand-in for the ad image host and the stats server ads-stats.example (not reachable here): serves image files, records posted stats, answers 200.
package com.ixtafen.nativead.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens on 127.0.0.1 at a free port. GET /NAME answers the file NAME of imageDir (404 when
 * there is none); POST /stats keeps the body in posts.
 */
public class AdServer {
    public final List<String> posts = new CopyOnWriteArrayList<>();
    public final HttpServer server;

    public AdServer(final File imageDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(imageDir, exchange.getRequestURI().getPath().substring(1));
            answer(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
        });
        server.createContext("/stats", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            posts.add(body.toString(StandardCharsets.UTF_8));
            answer(exchange, 200, new byte[0]);
        });
        server.start();
    }

    /** The base URL, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
