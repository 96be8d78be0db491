package net.quaritor.mobicontrol.device;

/**
 * Turns the device off.
 */
public interface DeviceShutdownManager {

    void shutdown() throws ShutdownException;
}
