/*
 * Backs the "DisableMassStorage" policy key with UserManager.DISALLOW_USB_FILE_TRANSFER, which
 * blocks file transfer over USB; UserRestrictionFeature2 handles the restriction.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class UsbFileTransferFeature extends UserRestrictionFeature2 {

    @Inject
    public UsbFileTransferFeature(
            @Admin ComponentName admin,
            UserManager userManager,
            SettingsStore settingsStore,
            DevicePolicyManager devicePolicyManager) {

        // Passes the same TRUE and FALSE arguments as SdCardFeature.
        super("DisableMassStorage", UserManager.DISALLOW_USB_FILE_TRANSFER, admin, userManager, settingsStore, Boolean.TRUE, Boolean.FALSE, devicePolicyManager);
    }
}
