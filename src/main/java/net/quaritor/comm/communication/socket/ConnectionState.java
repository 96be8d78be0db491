package net.quaritor.comm.communication.socket;

import com.google.common.base.Optional;

import java.net.Socket;

import net.quaritor.comm.connection.DeploymentServer;

/**
 * The socket connection state, holding current connection data plus
 * primary and backup configuration.
 */
public interface ConnectionState {
    /**
     * Gets current socket , if connection is established.
     *
     * @return socket with connection
     */
    Optional<Socket> getSocket();

    /**
     * Sets current socket with established connection.
     *
     * @param socket socket with established connection.
     */
    void setSocket(Socket socket);

    /**
     * Sets current configuration
     *
     * @param value current configuration
     */
    void setConfig(DeploymentServer value);

    /**
     * Gets current configuration.
     *
     * @return current configuration.
     */
    Optional<DeploymentServer> getConfig();

    /**
     * Sets backup configuration
     *
     * @param value backup configuration
     */
    void setBackupConfig(DeploymentServer value);

    /**
     * Gets backup configuration
     *
     * @return backup configuration
     */
    Optional<DeploymentServer> getBackupConfig();

    /**
     * Gets the current guarded socket if a connection is established.
     *
     * @return guarded socket with connection
     */
    Optional<GuardedSocket> getGuardedSocket();

    /**
     * Sets the current guarded socket
     *
     * @param value guarded socket
     */
    void setGuardedSocket(GuardedSocket value);
}
