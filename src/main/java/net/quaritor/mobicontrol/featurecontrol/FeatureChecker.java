package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * The policy-state flag of the "DeviceFeature" section: whether the SafetyNet check runs on
 * check-in. The flag is only read here; subclasses hand it on.
 */
public class FeatureChecker extends BaseFeature {

    /** Key name inferred: nothing in the snapshot names the flag. */
    protected static final Key2 SETTING_KEY = createKey("SafetyNetOnCheckIn");

    @Inject
    public FeatureChecker(final SettingsStore settingsStore) {
        super(settingsStore, SETTING_KEY);
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return getStoredState();
    }

    @Override
    protected void setFeatureState(final boolean enabled) throws FeatureException {
        // Nothing to change on the device: the flag is read where it is needed.
    }
}
