/*
 * Binds the "DisableDeveloperOptions" policy to the global setting
 * Settings.Global.DEVELOPMENT_SETTINGS_ENABLED and leaves all handling of that setting to
 * GlobalSettingFeature.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Developer Options feature, which enable or disable developer options
 */
public class DeveloperOptionsFeature extends GlobalSettingFeature {

    @Inject
    public DeveloperOptionsFeature(
            @Admin ComponentName admin,
            SettingsStore settingsStore,
            DevicePolicyManager devicePolicyManager,
            Context context) {

        // The trailing true is a flag whose meaning is set by GlobalSettingFeature; the other
        // arguments are what it writes through.
        super(admin, settingsStore, createKey("DisableDeveloperOptions"), devicePolicyManager, context, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, true);
    }
}
