package net.quaritor.mobicontrol.remotecontrol;

/**
 * Keeps the version of the deployment server the agent last connected to; remote-control strategies
 * and the server upgrade handling read it.
 */
public interface ServerVersionStore {

    String getServerVersion();

    void setServerVersion(String version);

    void clearServerVersion();
}
