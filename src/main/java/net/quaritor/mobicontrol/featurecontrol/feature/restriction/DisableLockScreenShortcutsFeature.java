/*
 * Ties the DisableLockScreenShortcuts feature to the RestrictionPolicy lock screen view switch for
 * view type 2. Reads and writes use the inverse, so the feature being enabled means that view is
 * not allowed.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

public class DisableLockScreenShortcutsFeature extends BaseFeature {

    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public DisableLockScreenShortcutsFeature(final SettingsStore settings,
                                             final RestrictionPolicy restrictionPolicy) {
        super(settings, createKey("DisableLockScreenShortcuts"));

        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        // Uses 2, matching setFeatureState, so the read checks the view the write changes.
        // DisableLockScreenMultiWidgetsFeature uses 1 on the same calls.
        return !restrictionPolicy.isLockScreenViewAllowed(2);
    }

    @Override
    protected void setFeatureState(final boolean enable) throws FeatureException {
        // The event carries !enable and is posted before the policy call, whose result is not
        // checked.
        DeviceEventBus.post(new FeatureStateEvent("DisableLockScreenShortcuts", !enable));
        restrictionPolicy.allowLockScreenView(2, !enable);
    }
}
