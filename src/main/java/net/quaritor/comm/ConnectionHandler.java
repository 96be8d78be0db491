package net.quaritor.comm;

import java.security.cert.CertificateException;

import net.quaritor.comm.connection.DeploymentServer;

/**
 * Told about the connection life of the {@link ConnectionManager}.
 */
public interface ConnectionHandler {

    void onConnecting(DeploymentServer server);

    void onConnected(DeploymentServer server);

    /**
     * @param exception the cause, null when no server could be reached or the link was closed
     */
    void onDisconnected(Exception exception);

    /** The certificate chain of the host was refused. */
    void onCertificateRejected(String host, CertificateException exception);
}
