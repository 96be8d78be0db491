/*
 * Ties the DisableBrightnessConfigurationManagement setting to
 * UserManager.DISALLOW_CONFIG_BRIGHTNESS through UserRestrictionFeature.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.featurecontrol.certified.UserRestrictionFeature;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class DisableBrightnessConfigFeature extends UserRestrictionFeature {

    /**
     * The setting name here is longer than the class name suggests; the stored key follows the
     * string, not the class.
     */
    @Inject
    public DisableBrightnessConfigFeature(SettingsStore storage, DevicePolicyServiceWrapper devicePolicyServiceWrapper) {
        super("DisableBrightnessConfigurationManagement", UserManager.DISALLOW_CONFIG_BRIGHTNESS, storage, devicePolicyServiceWrapper);
    }
}
