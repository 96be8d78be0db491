package net.quaritor.mobicontrol.script.javascriptengine.hostobject.battery;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Map;

import net.quaritor.mobicontrol.hardware.BatteryInfo;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.BaseInjectableHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.HostObjects;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptGetter;

/**
 * Injectable host object representing battery JS API.
 */
public class BatteryHostObject extends BaseInjectableHostObject {
    public static final String JAVASCRIPT_CLASS_NAME = "battery";
    public static final double WHOLE_PERCENTAGE = 100D;

    private final BatteryInfo batteryInfo;

    @Inject
    public BatteryHostObject(@HostObjects final Map<String, Provider<BaseInjectableHostObject>> hostObjectsMap, final BatteryInfo batteryInfo) {
        super(JAVASCRIPT_CLASS_NAME, hostObjectsMap);
        this.batteryInfo = batteryInfo;
    }

    @JavaScriptGetter("isCharging")
    public Boolean isCharging() {
        // Yields null when the refresh fails or no battery is present (presence is read by the
        // refresh), so a script never sees a stale charging state.
        if (batteryInfo.refresh() && batteryInfo.isPresent()) {
            return batteryInfo.isCharging();
        } else {
            return null;
        }
    }

    @JavaScriptGetter
    public Double getLevel() {
        // Same null rule as isCharging. The level is divided by 100, so a level of 75 is returned
        // as 0.75.
        if (batteryInfo.refresh() && batteryInfo.isPresent()) {
            return batteryInfo.getLevel() / WHOLE_PERCENTAGE;
        } else {
            return null;
        }
    }
}
