/*
 * Binds the "StayAwakeWhileCharging" policy to the global STAY_ON_WHILE_PLUGGED_IN setting and
 * overrides only the value written when the feature is on.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.BatteryManager;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class StayAwakeFeature extends SettingPolicyFeature {

    @Inject
    public StayAwakeFeature(
            @Admin ComponentName adminName,
            SettingsStore settingsStore,
            DevicePolicyManager devicePolicyManager,
            Context context,
            DevicePolicyServiceWrapper devicePolicyWrapper) {

        super(adminName, settingsStore, createKey("StayAwakeWhileCharging"), devicePolicyManager, context,
                Settings.Global.STAY_ON_WHILE_PLUGGED_IN, devicePolicyWrapper);
    }

    @Override
    protected String getEnabledValue() {
        // STAY_ON_WHILE_PLUGGED_IN takes a bitmask of charger types. AC (1), USB (2) and wireless
        // (4) OR together to 7, so "7" is written and the screen stays on with any of them.
        final int enable = BatteryManager.BATTERY_PLUGGED_AC | BatteryManager.BATTERY_PLUGGED_USB | BatteryManager.BATTERY_PLUGGED_WIRELESS;
        return String.valueOf(enable);
    }
}
