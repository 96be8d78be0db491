package net.quaritor.mobicontrol.featurecontrol;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Feature whose policy is an int stored under its key. The value in force cannot be read back,
 * so apply always hands the stored value on, and rollback and wipe always hand on the rollback
 * value.
 */
public abstract class IntegerSettingFeature extends DeviceFeature<Integer> {

    private final SettingsStore settingsStore;

    protected IntegerSettingFeature(final SettingsStore settingsStore, final Key2 featureKey, final int defaultValue, final int rollbackValue) {
        super(featureKey, defaultValue, rollbackValue);
        this.settingsStore = settingsStore;
    }

    /** Puts the given value in force. */
    protected abstract void applyValue(Integer value) throws FeatureException;

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return !getRollbackState().equals(desiredFeatureState());
    }

    @Override
    protected Object currentFeatureState() throws FeatureException {
        return null;
    }

    @Override
    protected Object desiredFeatureState() throws FeatureException {
        return settingsStore.getEntry(getFeatureKey()).getInteger().or(getDefaultState());
    }

    @Override
    protected void changeFeatureState(final Object state) throws FeatureException {
        applyValue((Integer) state);
    }
}
