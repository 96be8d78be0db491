/*
 * Backs the "DisableFactoryReset" policy with the UserManager.DISALLOW_FACTORY_RESET user
 * restriction; reading and writing the restriction are left to UserRestrictionFeature2.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Prevents User from performing Factory Reset
 */
public class FactoryResetFeature extends UserRestrictionFeature2 {

    @Inject
    public FactoryResetFeature(
            @Admin ComponentName admin,
            UserManager userManager,
            SettingsStore settingsStore,
            DevicePolicyManager devicePolicyManager) {

        // Uses the short UserRestrictionFeature2 constructor, without the two Boolean arguments
        // that OutgoingNfcFeature2 and SdCardFeature pass.
        super("DisableFactoryReset", UserManager.DISALLOW_FACTORY_RESET, admin, userManager, settingsStore, devicePolicyManager);
    }
}
