/*
 * Ties the DisableScreenTimeout setting to UserManager.DISALLOW_CONFIG_SCREEN_TIMEOUT through
 * UserRestrictionFeature.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.featurecontrol.certified.UserRestrictionFeature;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class DisableScreenTimeoutFeature extends UserRestrictionFeature {

    /**
     * Guice supplies the settings store and the policy wrapper; everything else is fixed here.
     */
    @Inject
    public DisableScreenTimeoutFeature(SettingsStore storage, DevicePolicyServiceWrapper devicePolicyServiceWrapper) {
        super("DisableScreenTimeout", UserManager.DISALLOW_CONFIG_SCREEN_TIMEOUT, storage, devicePolicyServiceWrapper);
    }
}
