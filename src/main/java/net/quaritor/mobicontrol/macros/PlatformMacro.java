/*
 * Expands %platform% to the serial number reported by the hardware info, the same value the
 * %serialnum% macro gives.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.HardwareInfo;

public class PlatformMacro extends EventListener {

    private final HardwareInfo hardwareInfo;

    @Inject
    public PlatformMacro(HardwareInfo hardwareInfo) {
        super("platform");
        this.hardwareInfo = hardwareInfo;
    }

    @Override
    public String getValue() {
        return hardwareInfo.getSerialNumber();
    }
}
