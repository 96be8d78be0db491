/*
 * Controls whether the user may set a mobile data limit, through the restriction policy. The
 * feature is enabled when the limit is not allowed, so both read and write invert between the
 * feature flag and the policy's allow flag. setFeatureState publishes the state event first. It
 * does not check the outcome of the policy call.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;

public class MobileDataLimitFeature extends BaseFeature {
	private final RestrictionPolicy restrictionPolicy;

	@Inject
    public MobileDataLimitFeature(final SettingsStore settingsStore, final RestrictionPolicy restrictionPolicy) {
        super(settingsStore, createKey("DisableUserMobileDataLimit"));

        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return !restrictionPolicy.isUserMobileDataLimitAllowed();
    }

    @Override
    protected void setFeatureState(final boolean enable) throws FeatureException {
    	DeviceEventBus.publish(new FeatureStateEvent("DisableUserMobileDataLimit", !enable));

        restrictionPolicy.allowUserMobileDataLimit(!enable);
    }
}
