package net.quaritor.mobicontrol.featurecontrol;

import net.quaritor.mobicontrol.settings.Key2;

import java.util.Collections;
import java.util.Set;

/**
 * Root of the stored-setting features: one key in the "DeviceFeature" section of the settings
 * store. apply() compares the desired state (what the server stored) with the current state on the
 * device and changes it only when they differ; rollback and wipe bring the feature to its rollback
 * state.
 *
 * @param <T> type of the state the feature holds
 */
public abstract class DeviceFeature<T> implements ManagedFeature {

    /** Section of the settings store that holds the server's feature values. */
    public static final String SECTION = "DeviceFeature";

    private final Key2 featureKey;
    private final T defaultState;
    private final T rollbackState;

    protected DeviceFeature(final Key2 featureKey, final T defaultState, final T rollbackState) {
        this.featureKey = featureKey;
        this.defaultState = defaultState;
        this.rollbackState = rollbackState;
    }

    public static Key2 createKey(final String name) {
        return Key2.of(SECTION, name);
    }

    public Key2 getFeatureKey() {
        return featureKey;
    }

    protected T getDefaultState() {
        return defaultState;
    }

    protected T getRollbackState() {
        return rollbackState;
    }

    /** State found on the device now. */
    protected abstract Object currentFeatureState() throws FeatureException;

    /** State the stored policy asks for. */
    protected abstract Object desiredFeatureState() throws FeatureException;

    /** Brings the device to the given state. */
    protected abstract void changeFeatureState(Object state) throws FeatureException;

    @Override
    public void apply() throws FeatureException {
        final Object desired = desiredFeatureState();
        if (desired != null && !desired.equals(currentFeatureState())) {
            changeFeatureState(desired);
        }
    }

    @Override
    public void rollback() throws FeatureException {
        if (isRollbackNeeded()) {
            changeFeatureState(rollbackState);
        }
    }

    @Override
    public void wipe() throws FeatureException {
        if (isWipeNeeded()) {
            changeFeatureState(rollbackState);
        }
    }

    @Override
    public boolean isRollbackNeeded() throws FeatureException {
        return rollbackState != null && !rollbackState.equals(currentFeatureState());
    }

    @Override
    public boolean isWipeNeeded() throws FeatureException {
        return isRollbackNeeded();
    }

    @Override
    public Set<String> getKeys() {
        return Collections.singleton(featureKey.getSubKey());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + getKeys();
    }
}
