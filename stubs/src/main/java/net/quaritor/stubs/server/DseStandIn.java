package net.quaritor.stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the deployment-server extension (DSE), the web service that turns an enrollment URL into the
 * deployment servers and settings of an enrollment rule (it is not rebuilt here). Listens on this machine's loopback
 * only and answers {@code GET /mc/EnrollInfo/<rule id>} and {@code GET /mc/EnrollInfo/?deviceFamily=<family>} (the
 * rule added for that family) with the rule's JSON, in the shape the agent reads it; an unknown rule is answered with
 * an error message and no servers. Rules are added with {@link #addRule}.
 */
public class DseStandIn implements Closeable {

    private static final Pattern RULE_PATH = Pattern.compile("/+mc/EnrollInfo/+([0-9]+)/*");
    private static final Pattern FAMILY_PATH = Pattern.compile("/+mc/EnrollInfo/*");
    private static final Pattern FAMILY_QUERY = Pattern.compile("(?:^|&)deviceFamily=([0-9]+)");

    private final HttpServer server;
    private final Map<Integer, Map<String, Object>> rules = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    public DseStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** @return the enrollment URL a user enters for the rule, e.g. "http://127.0.0.1:41234/enroll/7" */
    public String getEnrollmentUrl(final int ruleId) {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort()
                + "/enroll/" + ruleId;
    }

    /**
     * Adds an enrollment rule: the devices of the family it serves are sent to the given deployment servers
     * ("host:port") with its site name, device class and device name.
     */
    public void addRule(final int ruleId, final int deviceFamily, final String siteName, final String deviceClass,
                        final String deviceName, final String... deploymentServers) {
        final Map<String, Object> rule = new LinkedHashMap<>();
        rule.put("dsList", deploymentServers.clone());
        rule.put("siteName", siteName);
        rule.put("deviceClass", deviceClass);
        rule.put("deviceName", deviceName);
        rule.put("rootCertificates", new ArrayList<String>());
        rule.put("addDeviceRuleId", ruleId);
        rule.put("deviceFamily", deviceFamily);
        rules.put(ruleId, rule);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void answer(final HttpExchange exchange) throws IOException {
        // the request target as sent: a path starting with "//" is no authority here
        final String target = exchange.getRequestURI().toString();
        final int queryStart = target.indexOf('?');
        final String path = queryStart < 0 ? target : target.substring(0, queryStart);
        final String query = queryStart < 0 ? null : target.substring(queryStart + 1);
        Map<String, Object> rule = null;
        Matcher matcher = RULE_PATH.matcher(path);
        if (matcher.matches()) {
            rule = rules.get(Integer.parseInt(matcher.group(1)));
        } else if (FAMILY_PATH.matcher(path).matches() && query != null && (matcher = FAMILY_QUERY.matcher(query)).find()) {
            rule = findFamilyRule(Integer.parseInt(matcher.group(1)));
        }
        final byte[] body;
        final int status;
        if (rule != null) {
            status = 200;
            body = gson.toJson(rule).getBytes(StandardCharsets.UTF_8);
        } else if (path.matches("/+mc/EnrollInfo.*")) {
            status = 200;
            final Map<String, Object> error = new LinkedHashMap<>();
            error.put("errorLogMessage", "No enrollment rule for " + path + (query == null ? "" : "?" + query));
            error.put("errorUserMessage", "The enrollment rule was not found");
            body = gson.toJson(error).getBytes(StandardCharsets.UTF_8);
        } else {
            status = 404;
            body = new byte[0];
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> findFamilyRule(final int deviceFamily) {
        final List<Map<String, Object>> found = new ArrayList<>();
        for (final Map<String, Object> rule : rules.values()) {
            if (Integer.valueOf(deviceFamily).equals(rule.get("deviceFamily"))) {
                found.add(rule);
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }
}
