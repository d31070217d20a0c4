// Stand-in for the SpigotMC update endpoint (stubs/), on this machine: not the real service.
package standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class UpdateEndpoint {
    /** Arguments: a port, then resource=version pairs. */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
    }

    /** Answers N's version to /legacy/update.php?resource=N, 404 to an N not given. */
    public static HttpServer start(int port, String... pairs) throws IOException {
        Map<String, String> versions = new HashMap<>();
        for (String pair : pairs) {
            versions.put(pair.split("=")[0], pair.split("=")[1]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/legacy/update.php", exchange -> {
            String version = versions.get(exchange.getRequestURI().getQuery().replace("resource=", ""));
            byte[] body = (version == null ? "Not found" : version).getBytes();
            exchange.sendResponseHeaders(version == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
