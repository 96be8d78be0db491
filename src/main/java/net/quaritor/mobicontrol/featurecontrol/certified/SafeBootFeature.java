/*
 * Backs the "DisableSafeBoot" policy with UserManager.DISALLOW_SAFE_BOOT, which stops the user
 * from rebooting into safe mode; UserRestrictionFeature2 reads and writes the restriction.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Prevents User from performing Safe Boot
 */
public class SafeBootFeature extends UserRestrictionFeature2 {

    @Inject
    public SafeBootFeature(
            @Admin ComponentName admin,
            UserManager userManager,
            SettingsStore settingsStore,
            DevicePolicyManager devicePolicyManager) {

        // Uses the short constructor form, with no Boolean arguments.
        super("DisableSafeBoot", UserManager.DISALLOW_SAFE_BOOT, admin, userManager, settingsStore, devicePolicyManager);
    }
}
