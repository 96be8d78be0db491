/*
 * Holds one proxy setting: its type, the raw proxy string and the exclusion list, with host and
 * port parsed out of a DIRECT string. enabled is true exactly when StringUtils2 reports the raw
 * string empty.
 */
package net.quaritor.mobicontrol.afw.certified.proxy;

import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyConfig {
    private static final Logger LOG = LoggerFactory.getLogger(ProxyConfig.class);

    private final ProxyType type;
    private final boolean enabled;
    private final String rawProxy;
    private final List<String> exclusions;
    private String host;
    private int port;

    public ProxyConfig(final ProxyType type, final String rawProxy, final List<String> exclusions) {
        this.type = type;
        this.rawProxy = rawProxy;
        // Wraps the caller's list in a read-only view, so it cannot be modified through this
        // object.
        this.exclusions = Collections.unmodifiableList(exclusions);
        this.enabled = StringUtils2.isEmpty(rawProxy);

        if (!enabled && type == ProxyType.DIRECT) {
            parseHostPort(rawProxy);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ProxyType getType() {
        return type;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public List<String> getExclusions() {
        return exclusions;
    }

    public String getRawProxy() {
        return rawProxy;
    }

    private void parseHostPort(final String rawProxy) {
        try {
            String[] split = rawProxy.split(":");
            host = split[0];
            port = Integer.parseInt(split[1]);
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            LOG.warn("could not parse proxy {} : {}", this.rawProxy, e.getMessage());
        }
    }
}
