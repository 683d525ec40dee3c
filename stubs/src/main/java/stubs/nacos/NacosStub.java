/*
 * A stand-in for a Nacos naming server, not Nacos itself: it lets 001_discovery register, beat
 * and deregister here. It keeps instances in memory and answers only the calls of Nacos's 1.x
 * HTTP API that the discovery service's client makes, under /nacos/v1/ns.
 */
package stubs.nacos;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;

public class NacosStub {

    private static final int BEAT_INTERVAL_MILLIS = 5000;

    /** serviceName, then "ip:port", then the parameters it was registered with. */
    private final Map<String, Map<String, Map<String, String>>> services = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8848;
        start(port);
        System.out.println("Nacos stand-in listening on port " + port);
    }

    public static HttpServer start(int port) throws IOException {
        NacosStub stub = new NacosStub();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/nacos/v1/ns/instance", stub::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        String service = params.get("serviceName");
        String instance = params.get("ip") + ":" + params.get("port");
        Map<String, Map<String, String>> instances = services.computeIfAbsent(service, s -> new ConcurrentHashMap<>());
        String body;
        switch (call) {
            case "POST /nacos/v1/ns/instance":
                instances.put(instance, params);
                body = "ok";
                break;
            case "DELETE /nacos/v1/ns/instance":
                instances.remove(instance);
                body = "ok";
                break;
            // The beat only checks that the instance is known and records no time. Instances here
            // therefore never turn unhealthy or expire, unlike Nacos, which marks ephemeral
            // instances unhealthy and then removes them once beats stop.
            case "PUT /nacos/v1/ns/instance/beat":
                body = "{\"clientBeatInterval\":" + BEAT_INTERVAL_MILLIS + ",\"code\":"
                        + (instances.containsKey(instance) ? 10200 : 20404) + "}";
                break;
            case "GET /nacos/v1/ns/instance/list":
                // The list is answered from memory and no changes are ever pushed, unlike Nacos
                // 1.x, which sends UDP updates to clients that pass a udpPort.
                body = list(service, params.getOrDefault("clusters", ""), instances);
                break;
            default:
                reply(exchange, 404, "unknown call " + call);
                return;
        }
        reply(exchange, 200, body);
    }

    private static String list(String service, String clusters, Map<String, Map<String, String>> instances) {
        List<String> wanted = Arrays.asList(clusters.split(","));
        StringJoiner hosts = new StringJoiner(",", "[", "]");
        for (Map<String, String> p : instances.values()) {
            String cluster = p.getOrDefault("clusterName", "DEFAULT");
            if (!clusters.isEmpty() && !wanted.contains(cluster)) {
                continue;
            }
            hosts.add("{\"instanceId\":" + quote(p.get("ip") + "#" + p.get("port") + "#" + cluster + "#" + service)
                    + ",\"ip\":" + quote(p.get("ip"))
                    + ",\"port\":" + Integer.parseInt(p.get("port"))
                    + ",\"weight\":" + Double.parseDouble(p.getOrDefault("weight", "1.0"))
                    + ",\"healthy\":" + Boolean.parseBoolean(p.getOrDefault("healthy", "true"))
                    + ",\"enabled\":" + Boolean.parseBoolean(p.getOrDefault("enable", "true"))
                    + ",\"ephemeral\":" + Boolean.parseBoolean(p.getOrDefault("ephemeral", "true"))
                    + ",\"clusterName\":" + quote(cluster)
                    + ",\"serviceName\":" + quote(service)
                    + ",\"metadata\":" + p.getOrDefault("metadata", "{}") + "}");
        }
        return "{\"name\":" + quote(service) + ",\"clusters\":" + quote(clusters)
                + ",\"cacheMillis\":10000,\"lastRefTime\":" + System.currentTimeMillis()
                + ",\"hosts\":" + hosts + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Parameters from the query string and from a form body. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pairs : new String[] {query == null ? "" : query, form}) {
            for (String pair : pairs.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
