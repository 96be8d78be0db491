package net.quaritor.mobicontrol.featurecontrol;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Feature whose policy is a {@link FeatureState} stored as an int code under its key.
 */
public abstract class StatefulDeviceFeature extends DeviceFeature<FeatureState> {

    /** While nothing is stored, the agent leaves the thing alone. */
    protected static final FeatureState DEFAULT_FEATURE_STATE = FeatureState.NOT_IMPOSED;

    private final SettingsStore settingsStore;

    protected StatefulDeviceFeature(final SettingsStore settingsStore, final Key2 featureKey, final FeatureState defaultState) {
        this(settingsStore, featureKey, defaultState, FeatureState.NOT_IMPOSED);
    }

    /**
     * @param defaultState  state used while nothing is stored under the key
     * @param rollbackState state rollback and wipe bring the feature to
     */
    protected StatefulDeviceFeature(final SettingsStore settingsStore, final Key2 featureKey, final FeatureState defaultState, final FeatureState rollbackState) {
        super(featureKey, defaultState, rollbackState);
        this.settingsStore = settingsStore;
    }

    /** Whether the thing is on on the device now. */
    protected abstract boolean isCurrentlyEnabled() throws FeatureException;

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return isCurrentlyEnabled();
    }

    protected SettingsStore getSettingsStorage() {
        return settingsStore;
    }

    @Override
    protected Object desiredFeatureState() throws FeatureException {
        return FeatureState.valueOf(settingsStore.getEntry(getFeatureKey()).getInteger().or(getDefaultState().getCode()));
    }
}
