/*
 * Stand-in for the picture host of the file-upload cloud (the app's default
 * http://ict.image.alimmdn.com/), part of the backend stand-in (see BackendServer).
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The picture host, under /pictures/ of the backend stand-in: the upload stand-in (MediaService)
 * puts what it stores at its path, and a GET of the same path answers those bytes. The host's
 * thumbnail suffix (path@100h_200w_) is dropped: the stored picture comes back as it was put.
 */
class Pictures {

    private static final Map<String, byte[]> STORED = new ConcurrentHashMap<String, byte[]>();

    static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/").replaceFirst("@[^/]*$", "");
        if ("PUT".equals(exchange.getRequestMethod())) {
            STORED.put(path, exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(201, -1);
        } else if (STORED.containsKey(path)) {
            byte[] bytes = STORED.get(path);
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }
}
