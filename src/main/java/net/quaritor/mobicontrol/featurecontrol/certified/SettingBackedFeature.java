/*
 * Extends GlobalSettingFeature so that applying a state writes the named global setting as "1" or
 * "0" through the device owner policy wrapper, after optionally inverting the boolean. Reading and
 * storage stay with the parent, which receives the same constructor arguments.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class SettingBackedFeature extends GlobalSettingFeature {

    private final DevicePolicyServiceWrapper deviceOwnerRestrictions;
    /**
     * This class's own copy of the setting name, used for its writes.
     */
    private final String settingName2;
    private final boolean invertValue;

    public SettingBackedFeature(
            ComponentName adminName,
            SettingsStore settingsStore,
            Key2 key, DevicePolicyManager devicePolicyManager,
            Context context,
            Boolean initialState,
            Boolean useNegativeSign,
            String settingName, boolean invertValue,
            DevicePolicyServiceWrapper devicePolicyServiceWrapper
  ) {
        super(adminName, settingsStore, key, devicePolicyManager, context, initialState, useNegativeSign, settingName, invertValue);
        settingName2 = settingName;
        this.invertValue = invertValue;
        deviceOwnerRestrictions = devicePolicyServiceWrapper;
    }

    @Override
    protected void setFeatureState(boolean isEnabled) throws FeatureException {
        // With invertValue true, isEnabled true gives enabled false and writes "0". With
        // invertValue false, the same call writes "1".
        boolean enabled = invertValue ? !isEnabled : isEnabled;
        deviceOwnerRestrictions.setGlobalSetting(settingName2, enabled ? "1" : "0");
    }
}
