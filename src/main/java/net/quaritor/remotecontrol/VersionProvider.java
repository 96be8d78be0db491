package net.quaritor.remotecontrol;

/**
 * Gives the remote-control protocol version the agent reports to the viewer.
 */
public interface VersionProvider {

    String getVersion();
}
