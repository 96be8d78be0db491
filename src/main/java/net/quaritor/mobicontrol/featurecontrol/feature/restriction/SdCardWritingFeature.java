/*
 * Controls whether writing to the SD card is allowed, through the restriction policy. The feature
 * is enabled when writing is not allowed, so both read and write negate the flag. setFeatureState
 * publishes the state event before calling the policy. It does not check that call's outcome.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;

public class SdCardWritingFeature extends BaseFeature {
	private final RestrictionPolicy restrictionPolicy;

	@Inject
    public SdCardWritingFeature(final SettingsStore settingsStore, final RestrictionPolicy restrictionPolicy) {
        super(settingsStore, createKey("DisableSdCardWriting"));

        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return !restrictionPolicy.isSDCardWriteAllowed();
    }

    @Override
    protected void setFeatureState(final boolean enable) throws FeatureException {
    	DeviceEventBus.publish(new FeatureStateEvent("DisableSdCardWriting", !enable));

        // For example, enable true calls allowSDCardWrite(false).
        restrictionPolicy.allowSDCardWrite(!enable);
    }
}
