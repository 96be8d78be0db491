package net.quaritor.comm;

import net.quaritor.comm.communication.proxy.ProxySettings;
import net.quaritor.comm.connection.DeploymentServer;

/**
 * What the {@link ConnectionManager} needs to know to connect. Times are in milliseconds.
 */
public interface ConnectionSettings {

    int getSocketTimeout();

    Iterable<DeploymentServer> getServers();

    /** @return the proxy to try first, null for none */
    ProxySettings getProxySettings();

    boolean shouldReconnect();

    long getReconnectDelayMs();

    /** @return how long the link may stay silent before it counts as lost */
    int getIncomingTimeoutMs();
}
