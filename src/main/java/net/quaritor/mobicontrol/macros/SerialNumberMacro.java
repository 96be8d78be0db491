/*
 * Expands %serialnum% to the hardware serial number, read from the hardware info on each
 * expansion; a null value becomes empty text.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.HardwareInfo;

class SerialNumberMacro extends EventListener {
    private final HardwareInfo hardwareInfo;

    @Inject
    public SerialNumberMacro(HardwareInfo hardwareInfo) {
        super("serialnum");
        this.hardwareInfo = hardwareInfo;
    }

    @Override
    public String getValue() {
        return hardwareInfo.getSerialNumber();
    }
}
