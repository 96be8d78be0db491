/*
 * Maps the DisableWifi setting onto the Sony DevicePolicies Wi-Fi-disabled flag for the admin
 * component. Unlike the LG feature, this flag has the same sense as the policy, so enable is
 * passed through unchanged.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.sonymobile.enterprise.DevicePolicies;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.BooleanPolicyFeature;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class SonyWifiDisableFeature extends BooleanPolicyFeature {
    private final DevicePolicies devicePolicies;
    private final ComponentName adminComponent;

    @Inject
    public SonyWifiDisableFeature(DevicePolicies devicePolicies, @Admin ComponentName adminComponent, SettingsStore settingsStorage) {
        super(settingsStorage, createKey("DisableWifi"));
        this.devicePolicies = devicePolicies;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isPolicyEnabled() {
        // The policy counts as enabled exactly when the device reports Wi-Fi as disabled.
        return devicePolicies.isWifiDisabled(adminComponent);
    }

    @Override
    public void setPolicyEnabled(final boolean enable) {
        // The event carries the negated flag, so enabling the policy posts false, while the device
        // call receives enable unchanged.
        DeviceEventBus.post(new FeatureStateEvent("DisableWifi", !enable));
        devicePolicies.setWifiDisabled(adminComponent, enable);
    }
}
