/*
 * Reads the HTTP proxy that Android reports for the active network and turns it into HTTP
 * ProxySettings that keep the network's exclusion list. getProxy and getFallbackProxy run the same
 * lookup through the ConnectivityManager taken from the injected Context, so each call reflects
 * the network that is active at that moment. No active network, no proxy, or a localhost entry
 * without a positive port all yield Optional.absent.
 */
package net.quaritor.comm.communication.proxy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.ProxyInfo;

import com.google.common.base.Optional;

import java.net.InetSocketAddress;
import java.util.Arrays;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves Android OS network proxy settings.
 */
public class AndroidProxyResolver implements ProxyResolver {
    private static final Logger LOG = LoggerFactory.getLogger(AndroidProxyResolver.class);

    private static final String LOCALHOST = "localhost";

    private final ConnectivityManager connectivityManager;

    @Inject
    public AndroidProxyResolver(final Context context) {
        connectivityManager = context.getSystemService(ConnectivityManager.class);
    }

    @Override
    public Optional<ProxySettings> getProxy() {
        return resolveHttpProxy();
    }

    @Override
    public Optional<ProxySettings> getFallbackProxy() {
        return resolveHttpProxy();
    }

    private Optional<ProxySettings> resolveHttpProxy() {
        // Link properties come back null when there is no active network or its properties can't
        // be read, and that case yields absent.
        final LinkProperties linkProperties = connectivityManager.getLinkProperties(connectivityManager.getActiveNetwork());
        if (linkProperties == null) {
            LOG.warn("No active network found!");
            return Optional.absent();
        }

        final ProxyInfo httpProxy = linkProperties.getHttpProxy();
        if (httpProxy == null || isUnusable(httpProxy)) {
            LOG.info("No proxy configured for this network or it's using a PAC file (unsupported at this time)");
            return Optional.absent();
        }

        final InetSocketAddress address = new InetSocketAddress(httpProxy.getHost(), httpProxy.getPort());
        return Optional.of(new ProxySettings(address, ProxyType.HTTP, Arrays.asList(httpProxy.getExclusionList())));
    }

    /**
     * A proxy reported as host localhost with port 0 or below counts as not configured; localhost
     * with a real port, such as 8888, is still used.
     */
    private static boolean isUnusable(final ProxyInfo info) {
        return LOCALHOST.equals(info.getHost()) && info.getPort() <= 0;
    }
}
