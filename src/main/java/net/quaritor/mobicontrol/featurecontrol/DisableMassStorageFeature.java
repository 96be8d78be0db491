/*
 * Maps the DisableMassStorage setting onto Android's DISALLOW_USB_FILE_TRANSFER user restriction
 * through the shared user-restriction base. Unlike the sibling features, it passes two extra false
 * flags to the base constructor.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.featurecontrol.certified.UserRestrictionFeature;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class DisableMassStorageFeature extends UserRestrictionFeature {

    @Inject
    public DisableMassStorageFeature(SettingsStore store, DevicePolicyServiceWrapper copeDpmHelper) {
        super("DisableMassStorage", UserManager.DISALLOW_USB_FILE_TRANSFER, store, false, false, copeDpmHelper);
    }
}
