/*
 * Holds the connection's current socket, guarded socket, primary config and backup config as plain
 * mutable fields, and hands each back wrapped in a Guava Optional so that an unset value reads as
 * absent.
 */
package net.quaritor.comm.communication.socket;

import com.google.common.base.Optional;

import java.net.Socket;

import net.quaritor.comm.connection.DeploymentServer;

/**
 * Default implementation.
 */
public class DefaultConnectionState implements ConnectionState {
    /**
     * The raw socket and the guarded socket are stored independently; setting one leaves the other
     * unchanged.
     */
    private Socket socket;
    private DeploymentServer config;
    private GuardedSocket guardedSocket;
    private DeploymentServer backupConfig;

    @Override
    public Optional<Socket> getSocket() {
        // fromNullable turns a null field into Optional.absent(), so passing null to any setter
        // clears that value.
        return Optional.fromNullable(socket);
    }

    @Override
    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    @Override
    public Optional<DeploymentServer> getConfig() {
        return Optional.fromNullable(config);
    }

    @Override
    public void setConfig(DeploymentServer config) {
        this.config = config;
    }

    @Override
    public Optional<GuardedSocket> getGuardedSocket() {
        return Optional.fromNullable(guardedSocket);
    }

    @Override
    public void setGuardedSocket(GuardedSocket guardedSocket) {
        this.guardedSocket = guardedSocket;
    }

    @Override
    public Optional<DeploymentServer> getBackupConfig() {
        return Optional.fromNullable(backupConfig);
    }

    @Override
    public void setBackupConfig(DeploymentServer backupConfig) {
        this.backupConfig = backupConfig;
    }
}
