package net.quaritor.mobicontrol.featurecontrol;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Feature with a boolean policy: the stored value under its key means "restriction on" (the key
 * names read Disable...). apply() sets the device state when it differs from the stored value;
 * rollback and wipe set the rollback state (restriction off unless a subclass says otherwise).
 */
public abstract class BaseFeature extends DeviceFeature<Boolean> {

    private final SettingsStore settingsStore;

    protected BaseFeature(final SettingsStore settingsStore, final Key2 featureKey) {
        this(settingsStore, featureKey, Boolean.FALSE);
    }

    /**
     * @param defaultState value used while nothing is stored under the key
     */
    protected BaseFeature(final SettingsStore settingsStore, final Key2 featureKey, final Boolean defaultState) {
        this(settingsStore, featureKey, defaultState, Boolean.FALSE);
    }

    /**
     * @param defaultState  value used while nothing is stored under the key
     * @param rollbackState value rollback and wipe bring the feature to
     */
    protected BaseFeature(final SettingsStore settingsStore, final Key2 featureKey, final Boolean defaultState, final Boolean rollbackState) {
        super(featureKey, defaultState, rollbackState);
        this.settingsStore = settingsStore;
    }

    /** Whether the restriction is in force on the device now. */
    @Override
    public abstract boolean isFeatureEnabled() throws FeatureException;

    /** Puts the restriction in force (true) or lifts it (false). */
    protected abstract void setFeatureState(boolean enabled) throws FeatureException;

    protected SettingsStore getSettingsStorage() {
        return settingsStore;
    }

    /** The stored policy value, or the default state when nothing is stored. */
    protected boolean getStoredState() {
        return settingsStore.getEntry(getFeatureKey()).getBoolean().or(getDefaultState());
    }

    /**
     * Sets the stored state without comparing it with the device, for features whose device state
     * cannot be read back.
     */
    public void alwaysApply() throws FeatureException {
        setFeatureState(getStoredState());
    }

    /** Message shown to the user when a change is blocked; features that toast override it. */
    public String getToastMessage() {
        return "";
    }

    @Override
    protected Object currentFeatureState() throws FeatureException {
        return isFeatureEnabled();
    }

    @Override
    protected Object desiredFeatureState() throws FeatureException {
        return getStoredState();
    }

    @Override
    protected void changeFeatureState(final Object state) throws FeatureException {
        setFeatureState((Boolean) state);
    }
}
