/*
 * Maps the DisableCreateWindows setting onto one user restriction via UserRestrictionFeature.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.featurecontrol.certified.UserRestrictionFeature;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Feature implementation of {@link UserManager#DISALLOW_CREATE_WINDOWS}.
 */
public class DisableCreateWindowsFeature extends UserRestrictionFeature {
    /**
     * DisableSystemErrorDialogsFeature passes this same name and restriction and adds a second
     * restriction on top.
     */
    @Inject
    public DisableCreateWindowsFeature(SettingsStore storage, DevicePolicyServiceWrapper devicePolicyServiceWrapper) {
        super("DisableCreateWindows", UserManager.DISALLOW_CREATE_WINDOWS, storage, devicePolicyServiceWrapper);
    }
}
