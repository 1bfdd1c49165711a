/*
 * Stand-in for the vendor's licence server (Common.LicenceActivation_url,
 * http://vendor.example/activation/activation.php). It refuses every activation: whatever mac and
 * key are posted, the answer is [{"status":"FAILURE"}]. Loopback only (127.0.0.1); the JVM finds it
 * through the host mapping stubs/hosts (-Djdk.net.hosts.file=stubs/hosts maps vendor.example to
 * 127.0.0.1), so it listens on port 80 unless told another port.
 *
 * Start: java stubs/servers/LicenceServer.java [port]
 */
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class LicenceServer {
    private final HttpServer server;
    private final AtomicInteger refusals = new AtomicInteger();

    private LicenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static LicenceServer start(int port) throws IOException {
        return new LicenceServer(port);
    }

    /** How many activations this server has refused. */
    public int refusals() {
        return refusals.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String form = URLDecoder.decode(new String(body, StandardCharsets.UTF_8), "UTF-8");
        int status = 404;
        String reply = "not found";
        if (exchange.getRequestURI().getPath().endsWith("/activation.php")) {
            status = 200;
            reply = "[{\"status\":\"FAILURE\"}]";
            refusals.incrementAndGet();
            System.out.println("licence server: refused " + form);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("Licence server (always refuses) on http://127.0.0.1:" + port + "/activation/activation.php");
    }
}
