/*
 * Lets a GlobalSettingFeatureBase subclass send its global setting writes through
 * DevicePolicyServiceWrapper by overriding writeSetting. Everything else, including which setting
 * is used, comes from the base and from the subclass's constructor arguments.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Global setting feature that writes its setting through {@link DevicePolicyServiceWrapper}.
 */
public abstract class SettingPolicyFeature extends GlobalSettingFeatureBase {

    /**
     * Receives every write made through writeSetting, which replaces the base class's own write
     * path.
     */
    private final DevicePolicyServiceWrapper devicePolicyServiceWrapper;

    protected SettingPolicyFeature(
            @Admin ComponentName admin,
            SettingsStore settingsStore,
            Key2 key,
            DevicePolicyManager devicePolicyManager,
            Context context,
            String settingName,
            DevicePolicyServiceWrapper devicePolicyServiceWrapper) {

        super(admin, settingsStore, key, devicePolicyManager, context, settingName);

        this.devicePolicyServiceWrapper = devicePolicyServiceWrapper;
    }

    @Override
    protected void writeSetting(final String settingName, final String desiredSetting) {
        // The setting name and value are passed through unchanged, and no result is checked.
        devicePolicyServiceWrapper.setGlobalSetting(settingName, desiredSetting);
    }
}
