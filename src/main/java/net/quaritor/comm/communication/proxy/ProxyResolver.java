package net.quaritor.comm.communication.proxy;

import com.google.common.base.Optional;

/**
 * Resolves Proxy settings from the given context.
 */
public interface ProxyResolver {

    /**
     * The proxy configuration.
     */
    Optional<ProxySettings> getProxy();

    /**
     * Fallback proxy configuration.
     */
    Optional<ProxySettings> getFallbackProxy();
}
