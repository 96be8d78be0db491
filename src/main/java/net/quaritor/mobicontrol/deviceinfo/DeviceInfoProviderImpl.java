package net.quaritor.mobicontrol.deviceinfo;

/**
 * The agent's {@link DeviceInfoProvider}.
 */
public class DeviceInfoProviderImpl implements DeviceInfoProvider {
}
