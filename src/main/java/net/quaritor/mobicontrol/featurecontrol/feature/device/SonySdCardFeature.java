/*
 * Sony variant of the DisableSDCard feature, built on BooleanPolicyFeature and passing the admin
 * component on each DevicePolicies call. The policy is phrased as mounting external storage being
 * disabled, so the feature state passes through without inversion.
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
 * Feature to disable access to SD-card.
 */
public class SonySdCardFeature extends BooleanPolicyFeature {


    private final DevicePolicies devicePolicies;
    private final ComponentName adminComponent;

    @Inject
    public SonySdCardFeature(DevicePolicies devicePolicies, @Admin ComponentName adminComponent, SettingsStore settingsStore) {
        super(settingsStore, createKey("DisableSDCard"));
        this.devicePolicies = devicePolicies;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean isFeatureEnabled() {
        return devicePolicies.isMountingExternalStorageDisabled(adminComponent);
    }

    @Override
    public void setFeatureState(boolean enabled) {
        // The event still carries the inverse: enabled false posts true and calls
        // setMountingExternalStorageDisabled with false.
        DeviceEventBus.post(new FeatureStateEvent("DisableSDCard", !enabled));
        devicePolicies.setMountingExternalStorageDisabled(adminComponent, enabled);
    }
}
