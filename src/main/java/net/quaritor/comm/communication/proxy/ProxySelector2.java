package net.quaritor.comm.communication.proxy;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.HashSet;
import java.util.Set;

import net.quaritor.mobicontrol.connectivity.NetworkInfoProvider2;

/**
 * Resolves Proxy to be used according to the following:
 * - if current network is Cellular based, use APN proxy settings; the fallback comes from the given resolver's proxy
 * - otherwise, use Wifi proxy settings; the fallback comes from the given resolver's fallback proxy
 */
public class ProxySelector2 {

    /**
     * Network types counted as cellular; matching is exact equality, so every other type takes the
     * Wifi path.
     */
    private static final Set<Integer> SUPPORTED_NETWORK_TYPES = new HashSet<>();
    static { // NOSONAR - configure list of supported networks
        SUPPORTED_NETWORK_TYPES.add(1048576);
        SUPPORTED_NETWORK_TYPES.add(3145731);
        SUPPORTED_NETWORK_TYPES.add(130023424);
        SUPPORTED_NETWORK_TYPES.add(134217728);
        SUPPORTED_NETWORK_TYPES.add(138412032);
    }

    private final NetworkInfoProvider2 proxyService;
    private final ProxyResolver proxyResolver;
    private final ApnProxySettings apnSettings;
    private final WifiProxySettings wifiSettings;

    @Inject
    public ProxySelector2(final NetworkInfoProvider2 proxyService, final ProxyResolver proxyResolver,
                          final ApnProxySettings apnSettings, final WifiProxySettings wifiSettings) {
        this.proxyService = proxyService;
        this.proxyResolver = proxyResolver;
        this.apnSettings = apnSettings;
        this.wifiSettings = wifiSettings;
    }

    /**
     * Cellular networks use the stored APN proxy; all others use the stored Wifi proxy.
     */
    public Optional<ProxySettings> getProxy() {
        if (isCellularNetwork()) {
            return apnSettings.getProxy();
        } else {
            return wifiSettings.getProxy();
        }
    }

    /**
     * On cellular the resolver's primary proxy serves as fallback, elsewhere its fallback proxy.
     * The network type is read again on each call, so this can disagree with an earlier getProxy
     * if the network changed.
     */
    public Optional<ProxySettings> getFallbackProxy() {
        if (isCellularNetwork()) {
            return proxyResolver.getProxy();
        } else {
            return proxyResolver.getFallbackProxy();
        }
    }

    private boolean isCellularNetwork() {
        final int networkType = proxyService.getNetworkType();
        return SUPPORTED_NETWORK_TYPES.contains(networkType);
    }
}
