/*
 * Builds an HTTP proxy with an empty exclusion list from the host and port in the device's APN
 * settings. getProxy asks ApnSettingsProvider for the settings and hands any it gets to toProxy.
 * It returns absent when there are none or when reading them throws ApnException. getFallbackProxy
 * always returns absent.
 */
package net.quaritor.comm.communication.proxy;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.net.InetSocketAddress;
import java.util.Collections;

import net.quaritor.mobicontrol.apn.ApnException;
import net.quaritor.mobicontrol.apn.ApnSettings;
import net.quaritor.mobicontrol.apn.ApnSettingsProvider;
import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves the proxy from the device's APN settings.
 */
public class ApnProxyResolver implements ProxyResolver {
    private static final Logger LOG = LoggerFactory.getLogger(ApnProxyResolver.class);

    private final ApnSettingsProvider apnSettings;

    @Inject
    public ApnProxyResolver(final ApnSettingsProvider apnSettings) {
        this.apnSettings = apnSettings;
    }

    @Override
    public Optional<ProxySettings> getProxy() {
        try {
            final Optional<ApnSettings> settings = apnSettings.getApnSettings();
            if (settings.isPresent()) {
                return toProxy(settings.get());
            }
        } catch (final ApnException e) {
            LOG.warn("Failed to retrieve APN settings from the device!", e);
        }

        return Optional.absent();
    }

    @Override
    public Optional<ProxySettings> getFallbackProxy() {
        return Optional.absent();
    }

    private static Optional<ProxySettings> toProxy(final ApnSettings apn) {
        final String host = apn.getHost();
        final String port = apn.getPort();

        if (StringUtils2.isEmpty(host) || StringUtils2.isEmpty(port)) {
            return Optional.absent();
        }

        // A port that isn't a number makes parseInt throw NumberFormatException, and the
        // ApnException catch in getProxy does not handle it.
        final InetSocketAddress socketAddress = new InetSocketAddress(host, Integer.parseInt(port));
        return Optional.of(new ProxySettings(socketAddress, ProxyType.HTTP, Collections.<String>emptyList()));
    }
}
