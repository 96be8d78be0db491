package net.quaritor.mobicontrol.admin;

/**
 * Tells whether this agent is the device owner.
 */
public interface DeviceOwnerStateRetriever {

    boolean isDeviceOwner();
}
