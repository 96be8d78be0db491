/*
 * Ties the DisableVpnManagement setting name to Android's DISALLOW_CONFIG_VPN user restriction.
 * All behaviour is inherited from the user-restriction base, which is given the store and the
 * policy wrapper.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.featurecontrol.certified.UserRestrictionFeature;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class DisableVpnFeature extends UserRestrictionFeature {

    @Inject
    public DisableVpnFeature(SettingsStore store, DevicePolicyServiceWrapper copeDpmHelper) {
        super("DisableVpnManagement", UserManager.DISALLOW_CONFIG_VPN, store, copeDpmHelper);
    }
}
