// Stand-in for the Tencent COS service.
package cos;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class CosServer {

    public static void main(String[] args) throws Exception {
        Map<String, byte[]> bodies = new HashMap<>();
        Map<String, Headers> headers = new HashMap<>();
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", exchange -> {
            String object = exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath();
            byte[] body = new byte[0];
            // Any PUT is stored without checking a signature or expiry, unlike COS, which rejects
            // such requests with 403.
            if ("PUT".equals(exchange.getRequestMethod())) {
                bodies.put(object, exchange.getRequestBody().readAllBytes());
                headers.put(object, exchange.getRequestHeaders());
            } else if (bodies.containsKey(object)) {
                body = bodies.get(object);
                exchange.getResponseHeaders().putAll(headers.get(object));
                exchange.getResponseHeaders().keySet().retainAll(Arrays.asList("Cache-control", "Content-disposition"));
            }
            exchange.sendResponseHeaders(bodies.containsKey(object) ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }
}
