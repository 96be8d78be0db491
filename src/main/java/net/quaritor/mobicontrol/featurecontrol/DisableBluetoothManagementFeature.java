/*
 * Ties the DisableBluetoothManagement setting to UserManager.DISALLOW_CONFIG_BLUETOOTH through
 * UserRestrictionFeature.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.featurecontrol.certified.UserRestrictionFeature;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class DisableBluetoothManagementFeature extends UserRestrictionFeature {
    /**
     * Only the setting name and the restriction constant differ from the sibling restriction
     * features; storage and policy wrapper come from the injector.
     */
    @Inject
    public DisableBluetoothManagementFeature(SettingsStore storage, DevicePolicyServiceWrapper devicePolicyServiceWrapper) {
        super("DisableBluetoothManagement", UserManager.DISALLOW_CONFIG_BLUETOOTH, storage, devicePolicyServiceWrapper);
    }
}
