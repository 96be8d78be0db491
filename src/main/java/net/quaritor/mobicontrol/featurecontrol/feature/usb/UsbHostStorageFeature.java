/*
 * Maps the DisableUsbHostStorage feature onto the Knox USB host storage permission with inverted
 * sense. The feature is on when host storage is not allowed, and a change posts the inverse as a
 * state event before calling allowUsbHostStorage with it.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.usb;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

public class UsbHostStorageFeature extends BaseFeature {
    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public UsbHostStorageFeature(SettingsStore settingsStore, RestrictionPolicy restrictionPolicy) {
        super(settingsStore, createKey("DisableUsbHostStorage"));
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return !restrictionPolicy.isUsbHostStorageAllowed();
    }

    @Override
    protected void setFeatureState(boolean enabled) throws FeatureException {
        DeviceEventBus.post(new FeatureStateEvent("DisableUsbHostStorage", !enabled));
        // enabled false posts true and allows host storage again.
        restrictionPolicy.allowUsbHostStorage(!enabled);
    }
}
