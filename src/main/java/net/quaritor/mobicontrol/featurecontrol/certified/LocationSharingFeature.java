/*
 * Supplies the three hooks LocationAccuracyFeature calls: restricting location sharing, clearing
 * that restriction and writing the location mode. Each hook goes through the device owner policy
 * wrapper, not through the DevicePolicyManager handed to the parent.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.UserManager;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Applies the location sharing restriction and location mode through the device owner policy wrapper.
 */
public class LocationSharingFeature extends LocationAccuracyFeature {
    /**
     * Used by all three hooks; the DevicePolicyManager argument only goes to the parent.
     */
    private final DevicePolicyServiceWrapper deviceOwnerRestrictions;

    @Inject
    public LocationSharingFeature(
            @Admin ComponentName adminName,
            DevicePolicyManager devicePolicyManager,
            SettingsStore settingsStore,
            Context context,
            DevicePolicyServiceWrapper devicePolicyServiceWrapper
    ) {
        super(adminName, devicePolicyManager, settingsStore, context);
        deviceOwnerRestrictions = devicePolicyServiceWrapper;
    }

    @Override
    protected void restrictSharing() {
        // Adds DISALLOW_SHARE_LOCATION; clearSharingRestriction below removes the same
        // restriction.
        deviceOwnerRestrictions.addUserRestriction(UserManager.DISALLOW_SHARE_LOCATION);
    }

    @Override
    protected void setLocationMode(String mode) {
        // The mode string is written as given into the secure LOCATION_MODE setting, so the caller
        // chooses the value.
        deviceOwnerRestrictions.setSecureSetting(Settings.Secure.LOCATION_MODE, mode);
    }

    @Override
    protected void clearSharingRestriction() {
        deviceOwnerRestrictions.clearUserRestriction(UserManager.DISALLOW_SHARE_LOCATION);
    }
}
