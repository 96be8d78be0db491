package net.quaritor.comm.util;

/**
 * Parses the port part of a "host:port" server address.
 */
public final class PortParser {

    private static final int MAX_PORT = 65535;

    private PortParser() {
    }

    /**
     * @throws IllegalArgumentException when the text is not a port number
     */
    public static int parse(final String text) {
        final int port;
        try {
            port = Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid port: " + text, e);
        }
        if (port <= 0 || port > MAX_PORT) {
            throw new IllegalArgumentException("Invalid port: " + text);
        }
        return port;
    }
}
