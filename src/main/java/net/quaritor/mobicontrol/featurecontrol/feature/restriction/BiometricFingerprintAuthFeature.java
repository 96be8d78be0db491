/*
 * Switches one biometric authentication type on or off through the password policy, with the sense
 * inverted: the feature being enabled means that biometric type is disabled. It extends
 * BaseFeature under the key built from featureName and overrides the read and write hooks. Before
 * changing the biometric setting, the write also sets a password quality on the device policy
 * manager for the admin component. A SecurityException on read becomes a FeatureException, while
 * one on write is only logged.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BiometricFingerprintAuthFeature extends BaseFeature {
    private static final Logger log = LoggerFactory.getLogger(BiometricFingerprintAuthFeature.class);
    private static final String featureName = "DisableBiometricFingerprintAuth";

    private final PasswordPolicy passwordPolicy;
    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName adminComponent;

    @Inject
    public BiometricFingerprintAuthFeature(SettingsStore settingsStore, PasswordPolicy passwordPolicy, DevicePolicyManager devicePolicyManager,
                                           @Admin ComponentName adminComponent){
        super(settingsStore, createKey(featureName));
        this.passwordPolicy = passwordPolicy;
        this.devicePolicyManager=devicePolicyManager;
        this.adminComponent=adminComponent;
    }
    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        try {
            // The constant 1 selects the biometric type both here and in setFeatureState, so the
            // two must change together.
            return !passwordPolicy.isBiometricAuthenticationEnabled(1);
        } catch (SecurityException e) {
            log.warn("Feature {} is not supported", featureName);
            throw new FeatureException(e);
        }
    }

    @Override
    public void setFeatureState(boolean enable) throws FeatureException {
        try {
            // This runs before the branch, so the password quality is set whichever way enable
            // goes.
            devicePolicyManager.setPasswordQuality(adminComponent,DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
            if(enable)
                passwordPolicy.setBiometricAuthenticationEnabled(1,false);
            else
                passwordPolicy.setBiometricAuthenticationEnabled(1,true);

        } catch (SecurityException e) {
            log.warn("feature {} is not available", featureName, e);
        }
    }
}
