package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.HardwareInfo;

/**
 * %hardwareid%: the hardware identifier of the device (IMEI/MEID of its radio).
 */
class HardwareIdMacro extends EventListener {
    private final HardwareInfo hardwareInfo;

    @Inject
    HardwareIdMacro(HardwareInfo hardwareInfo) {
        super("hardwareid");
        this.hardwareInfo = hardwareInfo;
    }

    @Override
    public String getValue() {
        return hardwareInfo.getImei();
    }
}
