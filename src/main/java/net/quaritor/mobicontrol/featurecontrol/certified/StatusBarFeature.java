/*
 * Enforces the "DisableStatusBar" policy through BooleanDeviceFeature, overriding isFeatureApplied
 * for the current state and applyFeature for the desired one. The current state comes from
 * StatusBarStateProvider rather than the platform. For that reason applyFeature records each
 * successful DevicePolicyManager change in the provider, and the two must stay in step. Nothing is
 * applied until enrollment has completed.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.BooleanDeviceFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.StatusBarStateProvider;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.startup.StartupController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Status Bar Feature.
 * <p>
 * Used to disable or enable Status Bar
 */
public class StatusBarFeature extends BooleanDeviceFeature {

    private static final boolean DEFAULT_STATE = false;
    private static final Logger logger = LoggerFactory.getLogger(StatusBarFeature.class);

    private final Context context;
    private final ComponentName adminComponent;
    private final DevicePolicyManager devicePolicyManager;
    private final StatusBarStateProvider statusBarStateProvider;

    @Inject
    public StatusBarFeature(
            final Context context,
            @Admin final ComponentName admin,
            final DevicePolicyManager devicePolicyManager,
            final SettingsStore settingsStore,
            final StatusBarStateProvider statusBarStateProvider) {

        super(settingsStore, createKey("DisableStatusBar"), DEFAULT_STATE);

        this.context = context;
        this.adminComponent = admin;
        this.devicePolicyManager = devicePolicyManager;
        this.statusBarStateProvider = statusBarStateProvider;
    }

    /**
     * Reports the value last recorded in the provider; the platform is not queried.
     */
    @Override
    protected boolean isFeatureApplied() {
        return statusBarStateProvider.isStatusBarDisabled();
    }

    @Override
    protected void applyFeature(final boolean shouldBeDisabled) throws FeatureException {
        // Before enrollment the call returns without changing or recording anything. Nothing is
        // thrown, and the provider keeps its old value.
        if (!StartupController.isEnrollmentCompleted(context)) {
            logger.debug("DFC will be set after enrollment, status bar should be currently disabled");
            return;
        }

        // setStatusBarDisabled returns false on failure. With shouldBeDisabled true the message is
        // "Failed to disable status bar"; with false it is "Failed to re-enable status bar". The
        // provider is updated only after success, so a failure leaves the recorded state as it
        // was.
        if (!devicePolicyManager.setStatusBarDisabled(adminComponent, shouldBeDisabled)) {
            throw new FeatureException(String.format("Failed to %s status bar", shouldBeDisabled ? "disable" : "re-enable"));
        }
        statusBarStateProvider.setStatusBarDisabled(shouldBeDisabled);

        logger.debug("");
    }

}
