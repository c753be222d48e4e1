// Stand-in for the app's content server, written for this project: a small HTTP server (JDK com.sun.net.httpserver)
// that serves the lists in a folder it is given. GET /api/<Name> answers <folder>/<Name>.json as application/json;
// any other file in the folder is served by its name (e.g. /icon.png). Missing files give 404.
// Run: java stubs/server/ContentServer.java <folder> <port>
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;

public final class ContentServer {
    private ContentServer() {
    }

    /**
     * Starts serving the folder on 127.0.0.1:port (0 picks a free port; read it from getAddress().getPort()).
     */
    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String name = path.startsWith("/api/") ? path.substring(5) + ".json" : path.substring(1);
                File file = new File(folder, name);
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                String type = name.endsWith(".json") ? "application/json" : URLConnection.guessContentTypeFromName(name);
                exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " on http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
    }
}
