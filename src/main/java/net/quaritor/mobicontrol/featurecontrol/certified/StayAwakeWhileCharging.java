/*
 * Keeps the screen on while the device is plugged in. It sets STAY_ON_WHILE_PLUGGED_IN through the
 * global-setting base class under the stored key "StayAwakeWhileCharging".
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.BatteryManager;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class StayAwakeWhileCharging extends GlobalSettingFeatureBase {

	@Inject
	public StayAwakeWhileCharging(@Admin final ComponentName adminComponent,
								  final SettingsStore settingsStore,
								  final DevicePolicyManager devicePolicyManager,
								  final Context context) {
		super(adminComponent, settingsStore, createKey("StayAwakeWhileCharging"), devicePolicyManager, context, Settings.Global.STAY_ON_WHILE_PLUGGED_IN);
	}

	@Override
	protected String getEnabledValue() {
		// The enabled value is the decimal string of the AC, USB and wireless plug bits OR-ed
		// together (1|2|4 gives "7"). Only that exact string reads as enabled.
		return String.valueOf(BatteryManager.BATTERY_PLUGGED_AC | BatteryManager.BATTERY_PLUGGED_USB | BatteryManager.BATTERY_PLUGGED_WIRELESS);
	}
}
