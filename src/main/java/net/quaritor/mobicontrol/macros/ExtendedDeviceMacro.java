package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.HardwareInfo;

/**
 * %firmware%: the firmware (build) version of the device.
 */
class ExtendedDeviceMacro extends EventListener {
    private final HardwareInfo hardwareInfo;

    @Inject
    ExtendedDeviceMacro(HardwareInfo hardwareInfo) {
        super("firmware");
        this.hardwareInfo = hardwareInfo;
    }

    @Override
    public String getValue() {
        return hardwareInfo.getFirmwareVersion();
    }
}
