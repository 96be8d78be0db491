/*
 * Ties the DisableSafeBoot setting name to Android's DISALLOW_SAFE_BOOT user restriction. All
 * behaviour comes from the inherited base, which is given the name, the restriction key, the store
 * and the policy wrapper.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.featurecontrol.certified.UserRestrictionFeature;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class DisableSafeBootFeature extends UserRestrictionFeature {

    @Inject
    public DisableSafeBootFeature(SettingsStore store, DevicePolicyServiceWrapper copeDpmHelper) {
        super("DisableSafeBoot", UserManager.DISALLOW_SAFE_BOOT, store, copeDpmHelper);
    }
}
