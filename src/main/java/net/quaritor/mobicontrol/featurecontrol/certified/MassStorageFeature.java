/*
 * Binds the "DisableMassStorage" policy to the global "usb_mass_storage_enabled" setting through
 * SettingBackedFeature, with both Boolean flags false and value inversion turned on.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class MassStorageFeature extends SettingBackedFeature {
    @Inject
    public MassStorageFeature(
            @Admin ComponentName adminName,
            SettingsStore settingsStore,
            DevicePolicyManager devicePolicyManager,
            Context context,
            DevicePolicyServiceWrapper devicePolicyWrapper
  ) {
        // invertValue is true, so turning the policy on writes "0" to usb_mass_storage_enabled and
        // turning it off writes "1".
        super(adminName, settingsStore, createKey("DisableMassStorage"), devicePolicyManager, context, Boolean.FALSE, Boolean.FALSE,
                "usb_mass_storage_enabled", true, devicePolicyWrapper);
    }

}
