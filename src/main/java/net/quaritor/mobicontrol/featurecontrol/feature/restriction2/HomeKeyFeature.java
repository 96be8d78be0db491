/*
 * Links the DisableHomeKey setting to the home key state on a Knox RestrictionPolicy. The feature
 * is on while the key is disabled, and each change posts a FeatureStateEvent before the policy
 * call.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class HomeKeyFeature extends BaseFeature {
    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public HomeKeyFeature(final SettingsStore settingsStore, final RestrictionPolicy restrictionPolicy) {
        super(settingsStore, createKey("DisableHomeKey"));
        this.restrictionPolicy = restrictionPolicy;
    }

    @SuppressWarnings("boxing")
    @Override
    public boolean isFeatureEnabled() {
        // API is inverted
        return !restrictionPolicy.isHomeKeyEnabled();
    }

    @Override
    protected void setFeatureState(final boolean state) {
        DeviceEventBus.post(new FeatureStateEvent("DisableHomeKey", !state));
        // state=true sets the home key state to false, which is the case isFeatureEnabled reports
        // as true.
        restrictionPolicy.setHomeKeyState(!state);
    }
}
