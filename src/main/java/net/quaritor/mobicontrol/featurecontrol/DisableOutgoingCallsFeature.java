/*
 * Ties the DisableOutgoingCalls setting to UserManager.DISALLOW_OUTGOING_CALLS through
 * UserRestrictionFeature.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.featurecontrol.certified.UserRestrictionFeature;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class DisableOutgoingCallsFeature extends UserRestrictionFeature {

    /**
     * Guice supplies the settings store and the policy wrapper; everything else is fixed here.
     */
    @Inject
    public DisableOutgoingCallsFeature(SettingsStore storage, DevicePolicyServiceWrapper devicePolicyServiceWrapper) {
        super("DisableOutgoingCalls", UserManager.DISALLOW_OUTGOING_CALLS, storage, devicePolicyServiceWrapper);
    }
}
