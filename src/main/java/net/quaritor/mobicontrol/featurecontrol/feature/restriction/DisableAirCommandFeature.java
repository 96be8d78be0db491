/*
 * Controls the DisableAirCommand feature through the Knox KioskMode Air Command switch, where the
 * feature being enabled means Air Command mode is not allowed. A read wraps any exception in
 * FeatureException. A write first posts a FeatureStateEvent to DeviceEventBus and then applies the
 * change, and it only logs failures, including a NoSuchMethodError from a Knox API that lacks the
 * call.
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

public class DisableAirCommandFeature extends BaseFeature {
    private static final Logger LOG = LoggerFactory.getLogger(DisableAirCommandFeature.class);
    private static final String FEATURE_NAME = "DisableAirCommand";
    private final KioskMode kioskMode;

    @Inject
    public DisableAirCommandFeature(final KioskMode kioskMode, final SettingsStore settingsStore) {
        super(settingsStore, createKey(FEATURE_NAME));
        this.kioskMode = kioskMode;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        final boolean isSupported;
        try {
            isSupported = kioskMode.isAirCommandModeAllowed();
        } catch (final Exception e) {
            LOG.warn("Feature {} is not supported", FEATURE_NAME);
            // Any exception from the query is wrapped, so callers get a FeatureException rather
            // than a state value.
            throw new FeatureException(e);
        }
        return !isSupported;
    }

    @Override
    public void setFeatureState(final boolean enable) throws FeatureException {
        // The event carries the resulting allowed state (!enable). It is posted before the device
        // call, so it goes out even if that call fails.
        DeviceEventBus.post(new FeatureStateEvent(FEATURE_NAME, !enable));
        LOG.debug("set to {}", enable);
        try {
            final boolean result = kioskMode.allowAirCommandMode(!enable);
            LOG.debug("result: {}", result);
        } catch (final NoSuchMethodError nsme) {
            LOG.warn("AirCommand is not supported :", nsme);
        } catch (final Exception e) {
            LOG.warn("{} is not available", FEATURE_NAME, e);
        }
    }
}
