/*
 * Decides whether a ProxyConfig can be applied and converts it to an android ProxyInfo.
 */
package net.quaritor.mobicontrol.afw.certified.proxy;

import android.net.ProxyInfo;
import android.net.Uri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ProxyConfigValidator {
    private static final Logger LOG = LoggerFactory.getLogger(ProxyConfigValidator.class);

    private ProxyConfigValidator() {
        //NA
    }

    static boolean isValid(ProxyConfig proxyConfig) {
        // A PAC config passes whenever Uri.parse does not throw; its port and empty state are not
        // checked.
        if (proxyConfig.getType() == ProxyType.PAC) {
            String uri = proxyConfig.getRawProxy();
            try {
                Uri.parse(uri);
                return true;
            } catch (Exception e) {
                LOG.debug("Failed to parse {} to URI : {}", uri, e.getMessage());
                return false;
            }
        }
        // A DIRECT config needs a non-empty raw string and a parsed port above zero, so "host:0"
        // or "host" fails.
        return !proxyConfig.isEnabled() && proxyConfig.getPort() > 0;
    }

    static ProxyInfo buildProxyInfo(ProxyConfig proxyConfig) throws ProxyConfigException {
        if (!isValid(proxyConfig) || proxyConfig.isEnabled()) {
            throw new ProxyConfigException("Proxy configuration is invalid");
        }

        if (proxyConfig.getType() == ProxyType.DIRECT) {
            // Exclusions are used only for a DIRECT proxy; the PAC form takes just the URI.
            return ProxyInfo.buildDirectProxy(proxyConfig.getHost(), proxyConfig.getPort(), proxyConfig.getExclusions());
        } else {
            return ProxyInfo.buildPacProxy(Uri.parse(proxyConfig.getRawProxy()));
        }
    }
}
