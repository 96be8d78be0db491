package net.quaritor.mobicontrol.deviceinfo;

/**
 * Provider of the device information.
 * Bound as a singleton by AndroidCoreModule; nothing in the agent calls on it yet.
 */
public interface DeviceInfoProvider {
}
