/*
 * Binds the "DisableMassStorage" policy to Settings.Global.USB_MASS_STORAGE_ENABLED and leaves the
 * work to GlobalSettingFeature.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class MassStorageFeature2 extends GlobalSettingFeature {

    @Inject
    public MassStorageFeature2(
            @Admin ComponentName admin,
            SettingsStore settingsStore,
            DevicePolicyManager devicePolicyManager,
            Context context) {

        // Unlike DeveloperOptionsFeature, this uses the longer GlobalSettingFeature constructor,
        // with two Boolean arguments ahead of the setting name whose meaning that class defines.
        super(admin, settingsStore, createKey("DisableMassStorage"), devicePolicyManager, context, Boolean.TRUE, Boolean.FALSE, Settings.Global.USB_MASS_STORAGE_ENABLED, true);

    }
}
