/*
 * Routes the DisableUSBDebugging feature to an injected UsbModeController, calling
 * enableAdbDebugging when turned on and disableAdbDebugging when turned off. It never reads device
 * state, since isFeatureEnabled is fixed at true, and apply is redirected to the inherited
 * alwaysApply.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.usb;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;

/**
 * The Adb Debugging Feature
 */
public class AdbDebuggingFeature extends BaseFeature {

    private final UsbModeController usbModeController;

    @Inject
    public AdbDebuggingFeature(UsbModeController usbModeController, SettingsStore settingsStore) {
        super(settingsStore, createKey("DisableUSBDebugging"));
        this.usbModeController = usbModeController;
    }

    @Override
    public void apply() throws FeatureException {
        alwaysApply();
    }


    @Override
    protected void setFeatureState(boolean enabled) throws FeatureException {
        // Which controller runs depends on the injected binding, such as either of the two
        // UsbModeController classes in this package.
        if (enabled) {
            usbModeController.enableAdbDebugging();
        } else {
            usbModeController.disableAdbDebugging();
        }
    }

    @Override
    public boolean isFeatureEnabled() {
        return true;
    }
}
