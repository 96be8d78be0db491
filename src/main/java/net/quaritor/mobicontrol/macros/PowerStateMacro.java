package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.BatteryInfo;

/**
 * %powerstate%: "plugged" while the device runs on external power, "unplugged" on battery, empty
 * when the battery state cannot be read.
 */
class PowerStateMacro extends EventListener {
    private final BatteryInfo batteryInfo;

    @Inject
    PowerStateMacro(BatteryInfo batteryInfo) {
        super("powerstate");
        this.batteryInfo = batteryInfo;
    }

    @Override
    public String getValue() {
        if (!batteryInfo.refresh()) {
            return "";
        }
        return batteryInfo.isPlugged() ? "plugged" : "unplugged";
    }
}
