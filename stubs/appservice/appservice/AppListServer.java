/*
 * Stand-in for the app-list service behind Utils.strURL, which can't be had here: an HTTP server
 * on loopback that answers GET <base>/app_link/<list>/<app id> with the document stored for that
 * list and app id in <list>/<app id>.json beside this class, and 404 for anything else.
 */
package appservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class AppListServer {
    private final HttpServer server;

    private AppListServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the service on a free loopback port. */
    public static AppListServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", AppListServer::answer);
        server.start();
        return new AppListServer(server);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        byte[] body = null;
        if ("GET".equals(exchange.getRequestMethod()) && parts.length == 4 && parts[0].isEmpty()
                && "app_link".equals(parts[1]) && parts[2].matches("\\w+") && parts[3].matches("\\w+")) {
            try (InputStream in = AppListServer.class.getResourceAsStream(parts[2] + "/" + parts[3] + ".json")) {
                if (in != null) {
                    body = in.readAllBytes();
                }
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The base URL to give Utils.strURL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
