/*
 * Ties the DisableLockScreenMultiWidgets feature to the RestrictionPolicy lock screen view switch
 * for view type 1. Reads and writes use the inverse, so the feature being enabled means that view
 * is not allowed.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

public class DisableLockScreenMultiWidgetsFeature extends BaseFeature {

    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public DisableLockScreenMultiWidgetsFeature(final SettingsStore settings,
                                                final RestrictionPolicy restrictionPolicy) {
        super(settings, createKey("DisableLockScreenMultiWidgets"));

        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        // The same constant 1 is used here and in setFeatureState, so the read checks the view
        // that the write changes. DisableLockScreenShortcutsFeature uses 2 on the same calls.
        return !restrictionPolicy.isLockScreenViewAllowed(1);
    }

    @Override
    protected void setFeatureState(final boolean enable) throws FeatureException {
        // The event carries !enable and is posted before the policy call, whose result is not
        // checked.
        DeviceEventBus.post(new FeatureStateEvent("DisableLockScreenMultiWidgets", !enable));
        restrictionPolicy.allowLockScreenView(1, !enable);
    }
}
