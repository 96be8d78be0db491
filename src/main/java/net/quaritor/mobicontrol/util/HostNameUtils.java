package net.quaritor.mobicontrol.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * Host name and URL checks for what a user types as a server address.
 */
public final class HostNameUtils {

    /** RFC 1123 labels of 1 to 63 letters, digits or '-', not starting or ending with '-'. */
    private static final Pattern LABEL = Pattern.compile("[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?");
    private static final Pattern PORT = Pattern.compile("[0-9]{1,5}");
    private static final int MAX_HOST_LENGTH = 253;
    private static final int MAX_PORT = 65535;

    private HostNameUtils() {
    }

    /**
     * A host name or IPv4 address with an optional ":port", e.g. "mdm.example.com:5494"; no
     * scheme, path or blanks.
     */
    public static boolean isValidHostName(final String value) {
        if (value == null || value.isEmpty()) {
            return false;
        }
        String host = value;
        final int colon = value.lastIndexOf(':');
        if (colon >= 0) {
            final String port = value.substring(colon + 1);
            if (!PORT.matcher(port).matches() || Integer.parseInt(port) > MAX_PORT) {
                return false;
            }
            host = value.substring(0, colon);
        }
        if (host.isEmpty() || host.length() > MAX_HOST_LENGTH || host.endsWith(".")) {
            return false;
        }
        for (final String label : host.split("\\.", -1)) {
            if (!LABEL.matcher(label).matches()) {
                return false;
            }
        }
        return true;
    }

    /**
     * An absolute http or https URL with a host, e.g. "https://mdm.example.com/enroll".
     */
    public static boolean isUrl(final String value) {
        if (value == null) {
            return false;
        }
        try {
            final URL url = new URL(value.trim());
            final String protocol = url.getProtocol();
            return ("http".equals(protocol) || "https".equals(protocol)) && !url.getHost().isEmpty();
        } catch (final MalformedURLException e) {
            return false;
        }
    }
}
