/*
 * Backs the "DisableSDCard" policy with UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA. That
 * restriction blocks mounting any physical external media, not SD cards alone.
 * UserRestrictionFeature2 handles the restriction.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * SD Card Feature, which enables or disables access to SD Card.
 */
public class SdCardFeature extends UserRestrictionFeature2 {

    @Inject
    public SdCardFeature(
            @Admin ComponentName admin,
            UserManager userManager,
            SettingsStore settingsStore,
            DevicePolicyManager devicePolicyManager) {

        // Passes the same two Boolean arguments as OutgoingNfcFeature2.
        super("DisableSDCard", UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA, admin, userManager, settingsStore, Boolean.TRUE, Boolean.FALSE, devicePolicyManager);
    }
}
