/*
 * Expands %battery% to the current battery level as text.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.BatteryInfo;

public class BatteryMacro extends EventListener {

    private final BatteryInfo batteryInfo;

    @Inject
    public BatteryMacro(BatteryInfo batteryInfo) {
        super("battery");
        this.batteryInfo = batteryInfo;
    }

    @Override
    public String getValue() {
        // The level is read only after a successful refresh; a failed refresh expands the
        // placeholder to empty text instead of a level.
        if (batteryInfo.refresh()) {
            return String.valueOf(batteryInfo.getLevel());
        } else {
            return "";
        }
    }
}
