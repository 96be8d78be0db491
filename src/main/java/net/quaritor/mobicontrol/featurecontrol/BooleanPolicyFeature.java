package net.quaritor.mobicontrol.featurecontrol;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Boolean feature backed by one vendor policy: subclasses either implement the policy hooks or
 * override isFeatureEnabled/setFeatureState directly.
 */
public abstract class BooleanPolicyFeature extends BaseFeature {

    protected BooleanPolicyFeature(final SettingsStore settingsStore, final Key2 featureKey) {
        super(settingsStore, featureKey);
    }

    /** Whether the policy is in force on the device. */
    public boolean isPolicyEnabled() throws FeatureException {
        throw new FeatureException("Policy state of " + getKeys() + " cannot be read");
    }

    /** Puts the policy in force (true) or lifts it (false). */
    public void setPolicyEnabled(final boolean enabled) throws FeatureException {
        throw new FeatureException("Policy " + getKeys() + " cannot be set");
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return isPolicyEnabled();
    }

    @Override
    protected void setFeatureState(final boolean enabled) throws FeatureException {
        setPolicyEnabled(enabled);
    }
}
