package net.quaritor.mobicontrol.device;

/**
 * Wipes (factory resets) the device; each device kind binds its own way of doing it.
 */
public interface DeviceWipeManager {

    /**
     * @param wipeExternalStorage true to erase the external storage (SD cards) too
     * @param asyncOperation      whether the caller does not wait for the wipe
     */
    void wipeDevice(boolean wipeExternalStorage, boolean asyncOperation) throws DeviceWipeException;
}
