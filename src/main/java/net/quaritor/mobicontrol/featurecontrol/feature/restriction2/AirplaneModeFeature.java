/*
 * Ties the DisableAirplaneMode setting to an AirplaneModeControl: the feature is on while airplane
 * mode is disallowed, and setting it switches between disallow and allow. Exceptions from the
 * control reach the caller.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.AirplaneModeControl;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class AirplaneModeFeature extends BaseFeature {

    /**
     * The device-side switch; every read and write goes through it, and this class keeps no state
     * of its own.
     */
    private final AirplaneModeControl airplaneMode;

    @Inject
    public AirplaneModeFeature(AirplaneModeControl airplaneMode, SettingsStore settings) {
        super(settings, createKey("DisableAirplaneMode"));
        this.airplaneMode = airplaneMode;
    }

    @Override
    @SuppressWarnings("boxing")
    public boolean isFeatureEnabled() throws FeatureException {
        // API is inverted
        return !airplaneMode.isAllowed();
    }

    @Override
    public void setFeatureState(boolean enabled) throws FeatureException {
        // enabled=true disallows airplane mode and false allows it.
        if (enabled) {
            airplaneMode.disallow();
        } else {
            airplaneMode.allow();
        }
    }
}
