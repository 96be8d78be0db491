/*
 * Backs the "DisableSms" policy with UserManager.DISALLOW_SMS, which blocks sending and receiving
 * SMS; UserRestrictionFeature2 reads and writes the restriction.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class SmsFeature extends UserRestrictionFeature2 {

    @Inject
    public SmsFeature(
            @Admin ComponentName admin,
            UserManager userManager,
            SettingsStore settingsStore,
            DevicePolicyManager devicePolicyManager) {

        // Uses the short constructor, without the Boolean arguments.
        super("DisableSms", UserManager.DISALLOW_SMS, admin, userManager, settingsStore, devicePolicyManager);
    }
}
