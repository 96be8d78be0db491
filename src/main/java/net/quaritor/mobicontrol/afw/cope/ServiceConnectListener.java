package net.quaritor.mobicontrol.afw.cope;

/**
 * Listener that can connect to a service.
 */
public interface ServiceConnectListener {

    /**
     * Connect to the service if the listener requires it.
     */
    void connectToService();
}
