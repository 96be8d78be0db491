package net.quaritor.comm.communication;

/**
 * Told about the life of the connection to the deployment server; each event has an empty default.
 */
public interface CommunicationListener {

    default void onConnecting() {
    }

    default void onConnected() {
    }

    /** No server could be reached. */
    default void onConnectionFailed() {
    }

    default void onDisconnected() {
    }

    /** The server answered the device information with the device configuration. */
    default void onDeviceConfigReceived() {
    }

    /** The server answered with an error. */
    default void onConnectionError() {
    }
}
