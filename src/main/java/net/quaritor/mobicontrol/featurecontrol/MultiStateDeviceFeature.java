package net.quaritor.mobicontrol.featurecontrol;

import net.quaritor.mobicontrol.settings.Key2;

/**
 * Feature whose policy is one of several states; subclasses read the stored state themselves.
 * Rollback and wipe bring it back to its default state.
 */
public abstract class MultiStateDeviceFeature extends DeviceFeature<Object> {

    protected MultiStateDeviceFeature(final Key2 featureKey, final Object defaultState) {
        super(featureKey, defaultState, defaultState);
    }

    /** Enabled while the stored policy asks for something other than the default state. */
    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return !getDefaultState().equals(desiredFeatureState());
    }
}
