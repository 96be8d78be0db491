/*
 * Ties the "DisableCrossProfileCallerId" policy to DevicePolicyManager's cross-profile caller ID
 * switch for the admin component. BaseFeature's enabled state is true exactly when caller ID from
 * this profile is hidden from the parent profile. Reads and writes go straight to the platform
 * with no caching.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class CrossProfileCallerIdFeature extends BaseFeature {
    private final ComponentName adminComponent;
    private final DevicePolicyManager devicePolicyManager;

    @Inject
    public CrossProfileCallerIdFeature(SettingsStore settingsStore, @Admin ComponentName admin, DevicePolicyManager devicePolicyManager) {
        super(settingsStore, createKey("DisableCrossProfileCallerId"));
        this.adminComponent = admin;
        this.devicePolicyManager = devicePolicyManager;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return devicePolicyManager.getCrossProfileCallerIdDisabled(adminComponent);
    }

    @Override
    protected void setFeatureState(boolean enable) throws FeatureException {
        // A true flag hides cross-profile caller ID and a false flag shows it again.
        devicePolicyManager.setCrossProfileCallerIdDisabled(adminComponent, enable);
    }
}
