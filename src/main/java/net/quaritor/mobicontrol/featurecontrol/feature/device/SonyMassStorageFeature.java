/*
 * Sony variant of the DisableMassStorage feature, built on BooleanPolicyFeature. The
 * DevicePolicies calls are phrased as disabled, so the feature state maps straight through for
 * reading and writing with no inversion, and the admin component is passed on each call.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.device;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.sonymobile.enterprise.DevicePolicies;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BooleanPolicyFeature;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

/**
 * USB Mass Storage feature.
 */
public class SonyMassStorageFeature extends BooleanPolicyFeature {


    private final DevicePolicies devicePolicies;
    private final ComponentName adminComponent;

    @Inject
    public SonyMassStorageFeature(DevicePolicies devicePolicies, @Admin ComponentName adminComponent, SettingsStore settingsStore) {
        super(settingsStore, createKey("DisableMassStorage"));
        this.devicePolicies = devicePolicies;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        return devicePolicies.isUsbMassStorageDisabled(adminComponent);

    }

    @Override
    protected void setFeatureState(boolean enabled) {
        // Only the event value is inverted: enabled true posts false and calls
        // setUsbMassStorageDisabled with true.
        DeviceEventBus.post(new FeatureStateEvent("DisableMassStorage", !enabled));
        devicePolicies.setUsbMassStorageDisabled(adminComponent, enabled);
    }
}
