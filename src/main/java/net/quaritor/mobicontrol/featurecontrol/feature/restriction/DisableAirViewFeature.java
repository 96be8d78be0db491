/*
 * Controls the DisableAirView feature through the KioskMode Air View switch, where the feature
 * being enabled means Air View mode is not allowed. Each change first posts a FeatureStateEvent
 * carrying the resulting allowed state.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import com.google.inject.Inject;
import com.samsung.android.knox.kiosk.KioskMode;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisableAirViewFeature extends BaseFeature {
    private static final Logger LOG = LoggerFactory.getLogger(DisableAirViewFeature.class);
    private static final String FEATURE_NAME = "DisableAirView";
    private final KioskMode kioskMode;

    @Inject
    public DisableAirViewFeature(final KioskMode kioskMode, final SettingsStore settingsStore) {
        super(settingsStore, createKey(FEATURE_NAME));
        this.kioskMode = kioskMode;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        boolean result;
        try {
            result = kioskMode.isAirViewModeAllowed();
        } catch (final Exception e) {
            LOG.warn("Feature {} is not supported", FEATURE_NAME);
            // Any exception from the query surfaces as a FeatureException, so no state is reported
            // when the device cannot answer.
            throw new FeatureException(e);
        }
        return !result;
    }

    @Override
    public void setFeatureState(final boolean enable) throws FeatureException {
        DeviceEventBus.post(new FeatureStateEvent(FEATURE_NAME, !enable));
        LOG.debug("set to {}", enable);
        // Unlike the query, this call is not wrapped in a try, so any exception propagates
        // unchanged after the event has already been posted. Its boolean result is not checked.
        kioskMode.allowAirViewMode(!enable);
    }
}
