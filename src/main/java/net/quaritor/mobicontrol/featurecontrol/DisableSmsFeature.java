/*
 * Ties the DisableSms setting name to Android's DISALLOW_SMS user restriction. All behaviour comes
 * from the inherited user-restriction base, which is given the store and the policy wrapper.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.featurecontrol.certified.UserRestrictionFeature;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class DisableSmsFeature extends UserRestrictionFeature {

	@Inject
    public DisableSmsFeature(SettingsStore store, DevicePolicyServiceWrapper copeDpmHelper) {
        super("DisableSms", UserManager.DISALLOW_SMS, store, copeDpmHelper);
    }
}
