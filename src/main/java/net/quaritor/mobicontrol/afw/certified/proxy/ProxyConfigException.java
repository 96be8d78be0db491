/*
 * Raised when a proxy configuration cannot be turned into a platform ProxyInfo.
 */
package net.quaritor.mobicontrol.afw.certified.proxy;

import net.quaritor.mobicontrol.MobiControlException;

public class ProxyConfigException extends MobiControlException {
    public ProxyConfigException(final String message) {
        super(message);
    }
}
