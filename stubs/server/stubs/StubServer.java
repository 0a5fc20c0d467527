package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Replacement, on this machine's loopback only, for the three servers that the app talks to: its own
 * back end (BackEndStub), the dating service's API (DatingServiceStub) and Facebook's sign-in
 * (FacebookStub). They share one port, since the app's daterate.server setting points every request
 * at one address, and one state (StubState) loaded from a seed file.
 */
public class StubServer {

    static final Gson GSON = new Gson();

    private final HttpServer server;
    public final StubState state;

    public StubServer(Path seed, int port) throws IOException {
        state = new StubState(JsonParser.parseString(Files.readString(seed)).getAsJsonObject());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1/", handler(state, new BackEndStub(state)));
        HttpHandler dating = handler(state, new DatingServiceStub(state));
        server.createContext("/auth", dating);
        server.createContext("/updates", dating);
        server.createContext("/user/matches/", dating);
        server.createContext("/me", handler(state, new FacebookStub(state)));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The address to give the app as its daterate.server setting. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** One route's work: the answer's HTTP status and JSON body. */
    interface Route {
        Answer handle(HttpExchange exchange, JsonObject body) throws Exception;
    }

    static final class Answer {
        final int status;
        final Object body;

        Answer(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** Runs a route under the state's lock and writes its answer as JSON. */
    static HttpHandler handler(final StubState state, final Route route) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Answer answer;
                try (InputStream in = exchange.getRequestBody()) {
                    String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    JsonElement parsed = text.isBlank() ? new JsonObject() : JsonParser.parseString(text);
                    synchronized (state) {
                        answer = route.handle(exchange, parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject());
                    }
                } catch (Exception e) {
                    answer = new Answer(400, Map.of("error", String.valueOf(e)));
                }
                byte[] bytes = GSON.toJson(answer.body).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(answer.status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        };
    }
}
