/*
 * Controls the DisableEdgeScreen feature through KioskMode's edge screen blocking. Enabling blocks
 * every edge flag at once, and a read treats any blocked flag as enabled. Each change posts a
 * FeatureStateEvent first.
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

public class DisableEdgeScreenFeature extends BaseFeature {
    private static final Logger LOG = LoggerFactory.getLogger(DisableEdgeScreenFeature.class);
    private static final String FEATURE_NAME = "DisableEdgeScreen";
    private final KioskMode kioskMode;

    @Inject
    public DisableEdgeScreenFeature(final KioskMode kioskMode, final SettingsStore settingsStore) {
        super(settingsStore, createKey(FEATURE_NAME));
        this.kioskMode = kioskMode;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        // Any positive value counts as enabled, so a single blocked edge flag is enough. Zero or a
        // negative value reads as disabled. After a write with the full mask, enable=true reads
        // back true.
        return kioskMode.getBlockedEdgeScreen() > 0;
    }

    @Override
    protected void setFeatureState(final boolean enable) throws FeatureException {
        // The resulting allowed state (!enable) is posted before the device call, so it goes out
        // even if that call throws.
        DeviceEventBus.post(new FeatureStateEvent(FEATURE_NAME, !enable));
        LOG.debug("set to {}", enable);
        try {
            // 31 covers all edge screen flags
            final boolean result = kioskMode.allowEdgeScreen(31, !enable);
            LOG.debug("result: {}", result);
        } catch (final SecurityException e) {
            LOG.error("Edge Screen command is not supported :", e);
        }
    }
}
