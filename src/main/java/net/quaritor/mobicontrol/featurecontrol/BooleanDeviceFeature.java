package net.quaritor.mobicontrol.featurecontrol;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Boolean feature whose device state is taken to be the last value applied (the default state
 * before the first apply), unless a subclass can read it through {@link #isFeatureApplied()}.
 */
public abstract class BooleanDeviceFeature extends BaseFeature {

    private volatile boolean applied;

    protected BooleanDeviceFeature(final SettingsStore settingsStore, final Key2 featureKey, final boolean defaultState) {
        super(settingsStore, featureKey, defaultState);
        this.applied = defaultState;
    }

    /** Puts the feature in force (true) or lifts it (false). */
    protected abstract void applyFeature(boolean enabled) throws FeatureException;

    protected boolean isFeatureApplied() {
        return applied;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return isFeatureApplied();
    }

    @Override
    protected void setFeatureState(final boolean enabled) throws FeatureException {
        applyFeature(enabled);
        applied = enabled;
    }
}
