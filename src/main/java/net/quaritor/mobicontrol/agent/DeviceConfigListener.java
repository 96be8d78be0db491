package net.quaritor.mobicontrol.agent;

/**
 * Notified when a device config message has been received.
 */
public interface DeviceConfigListener {

    /**
     * Called each time a device config message is reported as received.
     */
    void onDeviceConfigMessageReceived();
   
}
