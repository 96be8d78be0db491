package net.quaritor.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for a new-enrollment server (the server side of the agent's new enrollment flow; it is not
 * rebuilt here). Listens on this machine's loopback only, on the given port or any free one; the agent
 * reaches it through the address entered on its enrollment form ({@link #getAddress()}). Speaks the
 * JSON over HTTP of the agent's {@code newenrollment.connection.EnrollmentServerClient} and answers an
 * enrollment attempt from its own state: while its rule refuses the device, DeviceNotEnrollable; then its
 * terms, until the user accepted them; then a sign-in, until the attempt carries a token it issued; then
 * success, and the device counts as enrolled. Its sign-in page signs the user in at once and sends the
 * browser back to the agent with a code, which its token endpoint exchanges once for a token.
 */
public class NewEnrollmentServerStandIn implements Closeable {
    public static final String CLIENT_ID = "agent";
    public static final String SCOPE = "enrollment";
    private static final String ROOT = "/newenrollment/";

    private final HttpServer server;
    private final String termsText;
    private final Set<String> codes = ConcurrentHashMap.newKeySet();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private volatile boolean enrollable = true;
    private volatile boolean termsAccepted;
    private volatile boolean enrolled;

    /**
     * @param port      port to listen on, 0 for any free one
     * @param termsText the terms the user must accept (HTML)
     */
    public NewEnrollmentServerStandIn(final int port, final String termsText) throws IOException {
        this.termsText = termsText;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(ROOT, this::handle);
        server.start();
    }

    /**
     * The address to enter on the agent's enrollment form.
     */
    public URL getAddress() throws IOException {
        return new URL("http", server.getAddress().getAddress().getHostAddress(), server.getAddress().getPort(), "/");
    }

    /**
     * Whether the enrollment rule admits the device.
     */
    public void setEnrollable(final boolean enrollable) {
        this.enrollable = enrollable;
    }

    public boolean isEnrolled() {
        return enrolled;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(final HttpExchange exchange) throws IOException {
        try {
            final String path = exchange.getRequestURI().getPath().substring(ROOT.length());
            final boolean post = "POST".equals(exchange.getRequestMethod());
            if ("discovery".equals(path)) {
                final JsonObject answer = new JsonObject();
                answer.addProperty("enrollmentUrl", url("enroll"));
                send(exchange, 200, answer.toString());
            } else if ("enroll".equals(path) && post) {
                send(exchange, 200, enroll(JsonParser.parseString(body(exchange)).getAsJsonObject()).toString());
            } else if ("terms".equals(path)) {
                termsAccepted |= post;
                send(exchange, 200, post ? "{}" : termsText);
            } else if ("authorize".equals(path)) {
                authorize(exchange, query(exchange.getRequestURI().getRawQuery()));
            } else if ("token".equals(path) && post) {
                token(exchange, query(body(exchange)));
            } else {
                send(exchange, 404, "{}");
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "{}");
        }
    }

    private JsonObject enroll(final JsonObject attempt) throws IOException {
        final JsonObject answer = new JsonObject();
        final JsonObject failure = new JsonObject();
        final JsonElement token = attempt.get("token");
        if (!enrollable) {
            failure.addProperty("type", "DeviceNotEnrollable");
            failure.addProperty("message", "The device does not match the enrollment rule");
        } else if (!termsAccepted) {
            failure.addProperty("type", "EnrollmentUrl");
            failure.addProperty("url", url("terms"));
            failure.addProperty("title", "Terms and conditions");
            failure.addProperty("contentType", "TEXT");
        } else if (token == null || !tokens.contains(token.getAsString())) {
            failure.addProperty("type", "AuthenticationRequired");
            failure.addProperty("authenticationUrl", url("authorize"));
            failure.addProperty("clientId", CLIENT_ID);
            failure.addProperty("scope", SCOPE);
            // The agent's flow exchanges the code at the address given here.
            failure.addProperty("redirectUrl", url("token"));
        } else {
            enrolled = true;
            answer.addProperty("status", 3);
            return answer;
        }
        answer.addProperty("status", 2);
        answer.add("failure", failure);
        return answer;
    }

    private void authorize(final HttpExchange exchange, final Map<String, String> query) throws IOException {
        final String redirect = query.get("redirect_uri");
        if (!CLIENT_ID.equals(query.get("client_id")) || redirect == null) {
            send(exchange, 400, "{}");
            return;
        }
        final String code = UUID.randomUUID().toString();
        codes.add(code);
        exchange.getResponseHeaders().add("Location", redirect + (redirect.contains("?") ? '&' : '?')
                + "code=" + URLEncoder.encode(code, "UTF-8"));
        send(exchange, 302, "");
    }

    private void token(final HttpExchange exchange, final Map<String, String> form) throws IOException {
        final String code = form.get("code");
        if (!"authorization_code".equals(form.get("grant_type")) || code == null || !codes.remove(code)) {
            send(exchange, 400, "{\"error\":\"invalid_grant\"}");
            return;
        }
        final String token = UUID.randomUUID().toString();
        tokens.add(token);
        final JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("token_type", "Bearer");
        send(exchange, 200, answer.toString());
    }

    private String url(final String path) throws IOException {
        return new URL(getAddress(), ROOT + path).toString();
    }

    private static Map<String, String> query(final String encoded) throws IOException {
        final Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (final String pair : encoded.split("&")) {
                final int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    private static String body(final HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void send(final HttpExchange exchange, final int status, final String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
