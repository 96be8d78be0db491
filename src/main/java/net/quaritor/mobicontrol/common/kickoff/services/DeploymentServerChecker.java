/*
 * Checks whether the host in an enrollment model accepts a connection by opening a socket to it,
 * and reports the outcome as a boolean. The socket is plain or TLS according to the ack settings,
 * and it is closed whether or not the connect worked.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import com.google.inject.Inject;

import java.io.IOException;
import java.net.Socket;

import net.quaritor.comm.communication.socket.SocketConnector;
import net.quaritor.comm.communication.socket.SocketSetupException;
import net.quaritor.comm.connection.AckSettings;
import net.quaritor.comm.connection.DeploymentServer;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.ssl.TrustManagerStrategy;

public class DeploymentServerChecker {

    private final SocketConnector socketConnector;
    private final AckSettings serverSettings;
    private final Logger2 logger;

    @Inject
    public DeploymentServerChecker(final SocketConnector socketConnector, final AckSettings serverSettings, final Logger2 logger) {
        this.socketConnector = socketConnector;
        this.serverSettings = serverSettings;
        this.logger = logger;
    }

    /**
     * Returns false without any network access when the model's host name is invalid; an
     * IOException during the connect also yields false.
     */
    public boolean isDeploymentServer(EnrollmentModel model) {
        Socket tcpSocket = null;
        boolean isValid = false;

        if (model.isHostNameValid()) {
            final DeploymentServer deploymentServer = DeploymentServer.create(model.getEnrollmentId(), 0, false);

            try {
                tcpSocket = createSocket(deploymentServer);
                // This 30000 bounds the connect itself and is separate from the settings timeout
                // passed when the socket is created.
                tcpSocket.connect(deploymentServer.toSocketAddress(), 30000);
                isValid = true;
            } catch (IOException e) {
                // return default.. false
            } finally {
                try {
                    if (tcpSocket != null) {
                        tcpSocket.close();
                    }
                } catch (IOException e) {
                    // ignored
                }
            }
        }

        logger.log("[DeploymentServerChecker][isDeploymentServer] server '%s' %s a valid deployment server",
                model.getEnrollmentId(), isValid ? "is" : "is not");

        return isValid;
    }

    private Socket createSocket(DeploymentServer deploymentServer) throws SocketSetupException {
        int connectionTimeOut = serverSettings.getConnectionTimeout();
        // TLS sockets are built with the permissive trust strategy; otherwise a plain socket is
        // created with only the timeout.
        if (serverSettings.isTlsEnabled()) {
            return socketConnector.createTlsSocket(deploymentServer, connectionTimeOut, TrustManagerStrategy.PERMISSIVE);
        } else {
            return socketConnector.createPlainSocket(connectionTimeOut);
        }
    }
}
