/*
 * Ties the DisableNetworkSettingsReset setting to UserManager.DISALLOW_NETWORK_RESET through
 * UserRestrictionFeature.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.featurecontrol.certified.UserRestrictionFeature;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class DisableNetworkResetFeature extends UserRestrictionFeature {
    /**
     * The setting name differs from the class name; the stored key follows the string.
     */
    @Inject
    public DisableNetworkResetFeature(SettingsStore storage, DevicePolicyServiceWrapper devicePolicyServiceWrapper) {
        super("DisableNetworkSettingsReset", UserManager.DISALLOW_NETWORK_RESET, storage, devicePolicyServiceWrapper);
    }
}
