package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.device.DeviceInfo;

/**
 * %deviceid%: the id the device is known by on the server.
 */
class DeviceIdMacro extends EventListener {
    private final DeviceInfo deviceInfo;

    @Inject
    DeviceIdMacro(DeviceInfo deviceInfo) {
        super("deviceid");
        this.deviceInfo = deviceInfo;
    }

    @Override
    public String getValue() {
        return deviceInfo.getDeviceId();
    }
}
