/*
 * Starts one HTTP server on a free loopback port and reroutes every https URL to it. The server
 * logs each request as method plus URI in the shared queue. It answers 200 with the launcher icon
 * for .png paths and with "text of" plus the path for any other path. Tests call start before
 * making requests, then await, which runs the main looper so posted callbacks are delivered.
 */
package fenririo.confettti;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/** The tests' server on 127.0.0.1, which the service's https URLs are routed to; it records each request. */
final class LocalServer {
    static final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private static String base;

    static synchronized String start() throws IOException {
        // setURLStreamHandlerFactory throws an Error if it is called a second time in one JVM, so
        // later calls only return the saved base.
        if (base == null) {
            // Port 0 lets the OS choose a free port.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
                byte[] body = path.endsWith(".png")
                        ? Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"))
                        : ("text of " + path).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            String local = base = "http://127.0.0.1:" + server.getAddress().getPort();
            // Returning null for other protocols keeps the default http handler, so the rerouted
            // URL is not sent back through here.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL(local + url.getFile()).openConnection();
                }
            });
        }
        return base;
    }

    /** Runs the main looper until the condition holds, for 5 s at most. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 100 rounds of 50 ms give the 5 s bound. If the condition never holds, the method returns
        // without any error, so callers must check it again.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
