/*
 * Stand-in for the ad servers: the ad handler's config server and the in-house network's params and
 * ad servers. A plain HTTP server on this machine's loopback that answers each of their paths with a
 * file from one folder: /sdk/ the config of the app that the query names (<app>.json), /ad2/ the
 * in-house params (params.json), /internal/ an HTML ad (ad.html). The code reaches it through the
 * setting AdUtils.SERVER_PROPERTY.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdServer {

    /** Starts the server on a free loopback port, serving the files of the given folder. */
    public static HttpServer start(final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sdk/", serve(folder, null, "application/json"));
        server.createContext("/ad2/", serve(folder, "params.json", "application/json"));
        server.createContext("/internal/", serve(folder, "ad.html", "text/html"));
        server.start();
        return server;
    }

    private static String appOf(String query) {
        for (String parameter : (query == null ? "" : query).split("&")) {
            if (parameter.startsWith("app=")) return new File(parameter.substring(4)).getName();
        }
        return "";
    }

    /** The address to give the setting, such as http://127.0.0.1:41234. */
    public static String address(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves the named file, or without a name the file of the app that the query's app parameter names. */
    private static HttpHandler serve(final File folder, final String name, final String type) {
        return new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, name != null ? name : appOf(exchange.getRequestURI().getRawQuery()) + ".json");
                byte[] body = file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(file.exists() ? 200 : 404, body.length == 0 ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        };
    }
}
