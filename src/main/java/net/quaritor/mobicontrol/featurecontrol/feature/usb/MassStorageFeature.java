/*
 * Routes the DisableMassStorage feature to an injected UsbModeController, posting a state event
 * and then calling enableMassStorage or disableMassStorage. The device state is never read, as
 * isFeatureEnabled is fixed at true, and apply is redirected to the inherited alwaysApply.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.usb;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

/**
 * The Mass Storage Feature
 */
public class MassStorageFeature extends BaseFeature {

    private final UsbModeController usbModeController;

    @Inject
    public MassStorageFeature(UsbModeController usbModeController, SettingsStore settingsStore) {
        super(settingsStore, createKey("DisableMassStorage"));
        this.usbModeController = usbModeController;
    }

    @Override
    public void apply() throws FeatureException {
        alwaysApply();
    }

    @Override
    protected void setFeatureState(boolean enabled) throws FeatureException {
        // Posted before the controller call with the inverse value: enabled true posts false and
        // then calls enableMassStorage.
        DeviceEventBus.post(new FeatureStateEvent("DisableMassStorage", !enabled));
        if (enabled) {
            usbModeController.enableMassStorage();
        } else {
            usbModeController.disableMassStorage();
        }
    }

    @Override
    public boolean isFeatureEnabled() {
        return true;
    }
}
