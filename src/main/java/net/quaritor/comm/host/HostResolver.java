package net.quaritor.comm.host;

import javax.inject.Inject;

/**
 * Turns a configured server address into a URL: an address without a scheme is taken as https.
 */
public class HostResolver {

    private static final String SCHEME_SEPARATOR = "://";
    private static final String DEFAULT_SCHEME = "https";

    @Inject
    public HostResolver() {
    }

    public String resolve(final String serverAddress) {
        final String address = serverAddress.trim();
        return address.contains(SCHEME_SEPARATOR) ? address : DEFAULT_SCHEME + SCHEME_SEPARATOR + address;
    }
}
