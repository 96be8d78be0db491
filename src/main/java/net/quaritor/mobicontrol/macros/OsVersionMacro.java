package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.HardwareInfo;

/**
 * %osversion%: the Android version of the device.
 */
class OsVersionMacro extends EventListener {
    private final HardwareInfo hardwareInfo;

    @Inject
    OsVersionMacro(HardwareInfo hardwareInfo) {
        super("osversion");
        this.hardwareInfo = hardwareInfo;
    }

    @Override
    public String getValue() {
        return hardwareInfo.getOsVersion();
    }
}
