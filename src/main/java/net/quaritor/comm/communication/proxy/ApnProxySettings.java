package net.quaritor.comm.communication.proxy;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.net.InetSocketAddress;
import java.util.List;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Stored settings of the APN proxy.
 */
public class ApnProxySettings {
    /**
     * Port used when a host is stored without one.
     */
    private static final int DEFAULT_PORT = 8080;
    private static final Key2 HOST_KEY = Key2.of("Comm", "ApnProxyHost");
    private static final Key2 PORT_KEY = Key2.of("Comm", "ApnProxyPort");
    private static final Key2 TYPE_KEY = Key2.of("Comm", "ApnProxyType");
    private static final Key2 EXCLUSIONS_KEY = Key2.of("Comm", "ApnProxyExclusions");
    private final SettingsStore settings;

    @Inject
    public ApnProxySettings(final SettingsStore settings) {
        this.settings = settings;
    }

    /**
     * Gets Proxy settings resolved from the APN store.
     *
     * @return proxy config if present.
     */
    public Optional<ProxySettings> getProxy() {
        final Optional<String> host = settings.getEntry(HOST_KEY).getString();
        final Optional<Integer> port = settings.getEntry(PORT_KEY).getInteger();
        final Optional<String> proxyType = settings.getEntry(TYPE_KEY).getString();
        final Optional<String> exclusions = settings.getEntry(EXCLUSIONS_KEY).getString();

        // A stored host is the only requirement; a missing port becomes 8080, and a missing type
        // or exclusion list becomes an empty string, leaving the defaults to ProxyType and
        // parseExclusions.
        if (host.isPresent()) {
            // A stored port outside 0..65535 makes InetSocketAddress throw
            // IllegalArgumentException.
            final InetSocketAddress socketAddress = new InetSocketAddress(host.get(), port.or(DEFAULT_PORT));
            final List<String> exclusionList = ProxySettings.exclusionsOf(exclusions.or(""));
            return Optional.of(new ProxySettings(socketAddress, ProxyType.valueOfIgnoreCase(proxyType.or("")), exclusionList));
        }

        return Optional.absent();
    }
}
