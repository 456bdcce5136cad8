/*
 * A plain stand-in for the Brooklyn server, not Brooklyn itself: it serves the few REST v1 calls
 * that brooklyn-rest-client makes, keeps applications in memory only and commands no machines.
 * Start it from the client's jar:
 *   java -cp target/brooklyn-rest-client.jar stubs/BrooklynServer.java PORT LOCATION_SPEC...
 */
package io.synora.brooklyn.rest.client.cli;

import brooklyn.rest.domain.ApiError;
import brooklyn.rest.domain.ApplicationSpec;
import brooklyn.rest.domain.ApplicationSummary;
import brooklyn.rest.domain.LocationSummary;
import brooklyn.rest.domain.Status;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.map.ObjectMapper;

public class BrooklynServer {

    private static final String APPLICATIONS = "/v1/applications/";
    private static final ObjectMapper mapper = new ObjectMapper();

    private final Map<String, ApplicationSummary> applications = new ConcurrentHashMap<>();
    private final List<LocationSummary> locations = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        List<String> specs = Arrays.asList(args).subList(1, args.length);
        start(Integer.parseInt(args[0]), specs);
        System.out.println("Brooklyn stand-in on http://127.0.0.1:" + args[0] + " offering " + specs);
    }

    /** Port 0 takes a free port: read it from getAddress(). */
    public static HttpServer start(int port, List<String> locationSpecs) throws IOException {
        BrooklynServer brooklyn = new BrooklynServer();
        for (String spec : locationSpecs) {
            String id = String.valueOf(brooklyn.locations.size() + 1);
            brooklyn.locations.add(new LocationSummary(id, spec, spec, null, Collections.<String, Object>emptyMap(),
                    Collections.singletonMap("self", URI.create("/v1/locations/" + id))));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", brooklyn::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String name = path.startsWith(APPLICATIONS) ? path.substring(APPLICATIONS.length()) : null;
        ApplicationSummary application = name == null ? null : applications.get(name);
        try {
            if (method.equals("GET") && path.equals("/v1/locations")) {
                reply(exchange, 200, locations);
            } else if (method.equals("POST") && path.equals(APPLICATIONS + "createLegacy")) {
                ApplicationSpec spec = mapper.readValue(exchange.getRequestBody(), ApplicationSpec.class);
                // Every application is stored as RUNNING the moment it is created, with no
                // starting phase, unlike Brooklyn, which reports STARTING while it deploys.
                applications.put(spec.getName(), new ApplicationSummary(spec.getName(), spec, Status.RUNNING,
                        Collections.singletonMap("self", URI.create(APPLICATIONS + spec.getName()))));
                reply(exchange, 201, null);
            } else if (name == null || name.isEmpty() || name.contains("/")) {
                reply(exchange, 404, null);
            } else if (application == null) {
                reply(exchange, 404, ApiError.of("Application '" + name + "' not found"));
            } else if (method.equals("GET")) {
                reply(exchange, 200, application);
            } else if (method.equals("DELETE")) {
                // Brooklyn stops an application asynchronously: it shows as STOPPING, then is gone.
                applications.put(name, application.transitionTo(Status.STOPPING));
                CompletableFuture.runAsync(() -> applications.remove(name),
                        CompletableFuture.delayedExecutor(3, TimeUnit.SECONDS));
                reply(exchange, 202, null);
            } else {
                reply(exchange, 404, null);
            }
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] json = body == null ? new byte[0] : mapper.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, json.length == 0 ? -1 : json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }
}
