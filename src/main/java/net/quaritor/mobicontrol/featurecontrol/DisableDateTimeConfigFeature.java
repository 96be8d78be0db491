/*
 * Ties the DisableDateTimeConfig setting to UserManager.DISALLOW_CONFIG_DATE_TIME through
 * UserRestrictionFeature.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.featurecontrol.certified.UserRestrictionFeature;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class DisableDateTimeConfigFeature extends UserRestrictionFeature {

    /**
     * Guice supplies the settings store and the policy wrapper; everything else is fixed here.
     */
    @Inject
    public DisableDateTimeConfigFeature(SettingsStore storage, DevicePolicyServiceWrapper devicePolicyServiceWrapper) {
        super("DisableDateTimeConfig", UserManager.DISALLOW_CONFIG_DATE_TIME, storage, devicePolicyServiceWrapper);
    }
}
