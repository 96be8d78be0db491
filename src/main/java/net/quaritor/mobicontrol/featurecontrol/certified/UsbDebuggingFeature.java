/*
 * Controls USB debugging under the "DisableUSBDebugging" key by combining the global ADB_ENABLED
 * setting with the DISALLOW_DEBUGGING_FEATURES user restriction. The current state is read from
 * ADB_ENABLED. applyState maps each FeatureState to a sequence of restriction and setting writes
 * through the device owner policy wrapper.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.UserManager;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.FeatureState;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UsbDebuggingFeature extends GlobalSettingFeatureBase {

    private static final int MODE_ONE = 1;
    private static final int MODE_ZERO = 0;

    private static final Logger LOG = LoggerFactory.getLogger(UsbDebuggingFeature.class);
    private final DevicePolicyServiceWrapper devicePolicyServiceWrapper;

    @Override
    protected void changeFeatureState(Object state) throws FeatureException {
        // The incoming object must be a FeatureState; any other type throws ClassCastException.
        applyState((FeatureState) state);
    }

    @Inject
    protected UsbDebuggingFeature(@Admin ComponentName adminName,
                                  SettingsStore settingsStore,
                                  DevicePolicyManager devicePolicyManager,
                                  Context context,
                                  DevicePolicyServiceWrapper devicePolicyWrapper) {

        super(adminName, settingsStore, createKey("DisableUSBDebugging"), devicePolicyManager, context, Settings.Global.ADB_ENABLED);
        this.devicePolicyServiceWrapper = devicePolicyWrapper;
    }

    @Override
    protected boolean isSettingEnabled() {
        int adbState;

        try {
            // Only a value of 1 counts as enabled, and a missing setting is treated as 0, so
            // debugging reads as off.
            adbState = Settings.Global.getInt(getContentResolver(), Settings.Global.ADB_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            LOG.warn("error", e);
            adbState = MODE_ZERO;
        }

        return adbState == MODE_ONE;
    }

    private void setAdbEnabled(int value) {
        // The restriction is cleared before ADB_ENABLED is written, so the write happens with it
        // lifted. A caller that needs the restriction back adds it after this returns.
        devicePolicyServiceWrapper.clearUserRestriction(UserManager.DISALLOW_DEBUGGING_FEATURES);
        devicePolicyServiceWrapper.setGlobalSetting(Settings.Global.ADB_ENABLED, String.valueOf(value));
    }

    @Override
    protected void applyState(FeatureState featureState) {
        switch (featureState) {
            case NOT_IMPOSED:
                // Only lifts the restriction and leaves ADB_ENABLED as it is.
                devicePolicyServiceWrapper.clearUserRestriction(UserManager.DISALLOW_DEBUGGING_FEATURES);
                break;
            case DISABLED:
                // The order is clear restriction, write 0, then add the restriction again, so
                // debugging ends up both off and blocked.
                setAdbEnabled(MODE_ZERO);
                devicePolicyServiceWrapper.addUserRestriction(UserManager.DISALLOW_DEBUGGING_FEATURES);
                break;
            case ENABLED:
                // Writes 1 and leaves the restriction cleared.
                setAdbEnabled(MODE_ONE);
                break;
            default:
                // Any other state, such as UNKNOWN, changes nothing.
                break;
        }
    }

}
