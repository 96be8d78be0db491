/*
 * Drives the DisableBackgroundProcessLimit feature through the RestrictionPolicy background
 * process limit switch, where the feature being enabled means that limit is not allowed. The
 * package-private constructor means instances come from Guice injection or from code in this
 * package. Each change posts a FeatureStateEvent before it reaches the policy.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

/**
 * Implementation of the "DisableBackgroundProcessLimit" feature.
 */
public class DisableBackgroundProcessLimitFeature extends BaseFeature {

    private final RestrictionPolicy restrictionPolicy;

    /**
     * Creates an instance of this class.
     * @param restrictionPolicy <code>RestrictionPolicy</code> instance
     */
    @Inject
    /* package */ DisableBackgroundProcessLimitFeature(final SettingsStore settingsStore,
                                                       final RestrictionPolicy restrictionPolicy) {
        super(settingsStore, createKey("DisableBackgroundProcessLimit"));

        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        // Returns true only while the policy reports the background process limit as not allowed.
        return !restrictionPolicy.isBackgroundProcessLimitAllowed();
    }

    @Override
    protected void setFeatureState(final boolean enable) throws FeatureException {
        // Posts !enable, the resulting allowed flag, before the change is applied. The policy
        // call's return value is ignored, so a refused change is not reported to the caller.
        DeviceEventBus.post(new FeatureStateEvent("DisableBackgroundProcessLimit", !enable));
        restrictionPolicy.allowBackgroundProcessLimit(!enable);
    }

}
