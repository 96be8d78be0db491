package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * DisableNFC is backed by the android.app.enterprise RestrictionPolicy. The feature is enabled
 * when NFC is off.
 */
public class NfcFeature extends BaseFeature {
    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public NfcFeature(final SettingsStore settingsStore, final RestrictionPolicy restrictionPolicy) {
        super(settingsStore, createKey("DisableNFC"));
        this.restrictionPolicy = restrictionPolicy;
    }

    @SuppressWarnings("boxing")
    @Override
    public boolean isFeatureEnabled() {
        // API is inverted
        return !restrictionPolicy.isNFCEnabled();
    }

    @Override
    protected void setFeatureState(final boolean state) {
        // Both the event and the policy get the inverse of state, so restriction on means NFC off.
        DeviceEventBus.post(new FeatureStateEvent("DisableNFC", !state));
        restrictionPolicy.setEnableNFC(!state);
    }
}
