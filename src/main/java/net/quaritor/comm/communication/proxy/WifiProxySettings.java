/*
 * Reads the Wi-Fi proxy stored under the Comm section of SettingsStore and builds ProxySettings
 * from it. A stored host is the only requirement. A missing port falls back to 8080, a missing
 * type becomes SOCKS through ProxyType, and a missing exclusion list is passed on as an empty
 * string.
 */
package net.quaritor.comm.communication.proxy;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.net.InetSocketAddress;
import java.util.List;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Stored settings of the WIFI proxy.
 */
public class WifiProxySettings {
    private static final int DEFAULT_PORT = 8080;
    private static final Key2 HOST_KEY = Key2.of("Comm", "WifiProxyHost");
    private static final Key2 PORT_KEY = Key2.of("Comm", "WifiProxyPort");
    private static final Key2 TYPE_KEY = Key2.of("Comm", "WifiProxyType");
    private static final Key2 EXCLUSIONS_KEY = Key2.of("Comm", "WifiProxyExclusions");

    private final SettingsStore settings;

    @Inject
    public WifiProxySettings(final SettingsStore settings) {
        this.settings = settings;
    }

    /**
     * Gets Proxy settings resolved from the WIFI store.
     *
     * @return proxy config if present.
     */
    Optional<ProxySettings> getProxy() {
        final Optional<String> host = settings.getEntry(HOST_KEY).getString();
        final Optional<Integer> port = settings.getEntry(PORT_KEY).getInteger();
        final Optional<String> proxyType = settings.getEntry(TYPE_KEY).getString();
        final Optional<String> exclusions = settings.getEntry(EXCLUSIONS_KEY).getString();

        if (host.isPresent()) {
            final InetSocketAddress socketAddress = new InetSocketAddress(host.get(), port.or(DEFAULT_PORT));
            final List<String> exclusionList = ProxySettings.exclusionsOf(exclusions.or(""));
            return Optional.of(new ProxySettings(socketAddress, ProxyType.valueOfIgnoreCase(proxyType.or("")), exclusionList));
        }
        return Optional.absent();
    }
}
