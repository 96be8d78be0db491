/*
 * Controls whether the user may change the wallpaper, through the restriction policy. The feature
 * is enabled when changing is not allowed, so both read and write negate the flag. setFeatureState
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

public class WallpaperChangeFeature extends BaseFeature {
	private final RestrictionPolicy restrictionPolicy;

	@Inject
    public WallpaperChangeFeature(final SettingsStore settingsStore, final RestrictionPolicy restrictionPolicy) {
        super(settingsStore, createKey("DisableWallpaperChange"));

        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return !restrictionPolicy.isWallpaperChangeAllowed();
    }

    @Override
    protected void setFeatureState(final boolean enable) throws FeatureException {
    	DeviceEventBus.publish(new FeatureStateEvent("DisableWallpaperChange", !enable));

        // For example, enable false calls allowWallpaperChange(true), which lifts the restriction.
        restrictionPolicy.allowWallpaperChange(!enable);
    }
}
