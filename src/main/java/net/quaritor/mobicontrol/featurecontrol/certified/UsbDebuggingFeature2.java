/*
 * Enforces the "DisableUSBDebugging" policy over adb by writing Settings.Global.ADB_ENABLED and
 * the DISALLOW_DEBUGGING_FEATURES user restriction through DevicePolicyManager. It overrides
 * applyEnabledState, which receives the desired FeatureState, and isCurrentlyEnabled, which reads
 * adb's global setting back. The default state depends on the build's ContextBinding. The USB
 * state action string is passed to ContentObserverDeviceFeature with the policy name.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.UserManager;
import android.provider.Settings;

import javax.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.util.ContextBinding;
import net.quaritor.mobicontrol.featurecontrol.ContentObserverDeviceFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.FeatureState;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles USB Debugging
 */
public class UsbDebuggingFeature2 extends ContentObserverDeviceFeature {
    /**
     * ADB_ENABLED holds 1 for on and 0 for off; only 1 counts as enabled when it is read back.
     */
    private static final int ENABLED_VALUE = 1;
    private static final int DISABLED_VALUE = 0;
    private static final String USB_STATE_ACTION = "android.hardware.usb.action.USB_STATE";
    /**
     * Used unless the build wants adb on (ContextBinding.shouldEnableAdb()); then the base class
     * default applies instead.
     */
    private static final FeatureState DEFAULT_STATE = FeatureState.DISABLED;

    private static final Logger logger = LoggerFactory.getLogger(UsbDebuggingFeature2.class);

    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName adminComponent;
    private final Context context;

    @Inject
    public UsbDebuggingFeature2(
            final ContextBinding contextBinding,
            final Context context,
            final Handler handler,
            @Admin final ComponentName admin,
            final DevicePolicyManager devicePolicyManager,
            final SettingsStore settingsStore) {

        // FeatureState.ENABLED is passed alongside the default state. Its role is decided by
        // ContentObserverDeviceFeature.
        super(context, handler, settingsStore, "DisableUSBDebugging", defaultStateFor(contextBinding), FeatureState.ENABLED, USB_STATE_ACTION);
        this.devicePolicyManager = devicePolicyManager;
        this.adminComponent = admin;
        this.context = context;
    }

    /**
     * When shouldEnableAdb is true, the base class default is used. Otherwise the default is
     * DISABLED, which applyEnabledState maps to adb off plus the debugging restriction.
     */
    private static FeatureState defaultStateFor(final ContextBinding contextBinding) {
        return contextBinding.shouldEnableAdb() ? DEFAULT_FEATURE_STATE : DEFAULT_STATE;
    }

    /**
     * Clears the debugging restriction before writing the setting, so each call leaves the
     * restriction off; a caller that wants the restriction must add it again afterwards.
     */
    private void setAdbEnabled(final int value) {
        devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_DEBUGGING_FEATURES);
        devicePolicyManager.setGlobalSetting(adminComponent, Settings.Global.ADB_ENABLED, Integer.toString(value));
    }

    @Override
    protected void applyEnabledState(final FeatureState policy) {
        logger.debug("desired state '{}'", policy);

        switch (policy) {
            case NOT_IMPOSED:
                // NOT_IMPOSED only removes the restriction and leaves ADB_ENABLED at whatever
                // value it already has.
                devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_DEBUGGING_FEATURES);
                break;

            case DISABLED:
                // setAdbEnabled clears the restriction, so the restriction must be added after adb
                // is switched off. This order leaves adb off with the restriction in place.
                setAdbEnabled(DISABLED_VALUE);
                devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_DEBUGGING_FEATURES);
                break;

            case ENABLED:
                // ENABLED turns adb on and leaves the restriction cleared by setAdbEnabled.
                setAdbEnabled(ENABLED_VALUE);
                break;
            default:
                logger.error("unrecognized policy '{}'", policy);
        }
    }

    @Override
    protected void setEnabled(boolean imposed) {

    }

    @Override
    protected boolean isCurrentlyEnabled() throws FeatureException {
        int value;

        try {
            // A missing ADB_ENABLED setting is logged and read as 0. Any value other than 1 counts
            // as disabled.
            value = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED);
        } catch (Settings.SettingNotFoundException error) {
            logger.warn("error", error);
            value = 0;
        }
        return value == ENABLED_VALUE;
    }

}
