/*
 * Backs the "DisableMultiUser" policy with UserManager.DISALLOW_ADD_USER, so it blocks adding
 * users rather than switching between existing ones; UserRestrictionFeature2 does the reading and
 * writing.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class MultiUserFeature extends UserRestrictionFeature2 {

    @Inject
    public MultiUserFeature(
            @Admin ComponentName admin,
            UserManager userManager,
            SettingsStore settingsStore,
            DevicePolicyManager devicePolicyManager) {

        super("DisableMultiUser", UserManager.DISALLOW_ADD_USER, admin, userManager, settingsStore, devicePolicyManager);
    }
}
