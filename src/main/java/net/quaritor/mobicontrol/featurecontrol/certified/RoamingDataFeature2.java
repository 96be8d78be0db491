/*
 * Binds the "DisableRoamingDataUsage" policy to Settings.Global.DATA_ROAMING through
 * GlobalSettingFeatureBase. This is the same base that SettingPolicyFeature extends, and no extra
 * flags are passed to it.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class RoamingDataFeature2 extends GlobalSettingFeatureBase {

    @Inject
    public RoamingDataFeature2(
            @Admin ComponentName admin,
            SettingsStore settingsStore,
            DevicePolicyManager devicePolicyManager,
            Context context) {

        super(admin, settingsStore, createKey("DisableRoamingDataUsage"), devicePolicyManager, context, Settings.Global.DATA_ROAMING);
    }
}
