/*
 * Extends the create-windows restriction feature so one setting also drives the
 * system-error-dialog restriction.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.featurecontrol.certified.UserRestrictionFeature;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Applies {@link UserManager#DISALLOW_CREATE_WINDOWS} together with
 * {@link UserManager#DISALLOW_SYSTEM_ERROR_DIALOGS} under the same setting;
 * the feature counts as enabled only when both restrictions are applied.
 */

public class DisableSystemErrorDialogsFeature extends UserRestrictionFeature {
    @Inject
    public DisableSystemErrorDialogsFeature(SettingsStore storage, DevicePolicyServiceWrapper devicePolicyServiceWrapper) {
        // Uses the same setting name and base restriction as DisableCreateWindowsFeature; the
        // second restriction is handled in the overrides below.
        super("DisableCreateWindows", UserManager.DISALLOW_CREATE_WINDOWS, storage, devicePolicyServiceWrapper);
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        // For example, if create-windows is applied but error dialogs are not, this reports false.
        return super.isFeatureEnabled() && isUserRestrictionApplied(UserManager.DISALLOW_SYSTEM_ERROR_DIALOGS);
    }

    @Override
    protected void setFeatureState(boolean enabled) throws FeatureException {
        // The base restriction is set first; if it throws FeatureException, the error-dialog
        // restriction is left unchanged.
        super.setFeatureState(enabled);
        setUserRestriction(UserManager.DISALLOW_SYSTEM_ERROR_DIALOGS, enabled);
    }
}
