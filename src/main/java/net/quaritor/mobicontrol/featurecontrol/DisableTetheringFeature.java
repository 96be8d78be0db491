/*
 * Ties the DisableTetheringManagement setting name to Android's DISALLOW_CONFIG_TETHERING user
 * restriction. Everything else is inherited from the user-restriction base, which receives the
 * store and the policy wrapper unchanged.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.featurecontrol.certified.UserRestrictionFeature;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class DisableTetheringFeature extends UserRestrictionFeature {

    @Inject
    public DisableTetheringFeature(SettingsStore store, DevicePolicyServiceWrapper copeDpmHelper) {
        super("DisableTetheringManagement", UserManager.DISALLOW_CONFIG_TETHERING, store, copeDpmHelper);
    }
}
