/*
 * Ties the DisableFactoryReset setting to UserManager.DISALLOW_FACTORY_RESET through
 * UserRestrictionFeature.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.featurecontrol.certified.UserRestrictionFeature;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class DisableFactoryResetFeature extends UserRestrictionFeature {

    /**
     * Guice supplies the settings store and the policy wrapper; everything else is fixed here.
     */
    @Inject
    public DisableFactoryResetFeature(SettingsStore storage, DevicePolicyServiceWrapper devicePolicyServiceWrapper) {
        super("DisableFactoryReset", UserManager.DISALLOW_FACTORY_RESET, storage, devicePolicyServiceWrapper);
    }
}
