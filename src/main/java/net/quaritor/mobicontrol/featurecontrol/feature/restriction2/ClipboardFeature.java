/*
 * Controls the DisableClipboard setting through a Knox RestrictionPolicy. The clipboard is turned
 * off while the feature is on, and each change posts a FeatureStateEvent.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class ClipboardFeature extends BaseFeature {

    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public ClipboardFeature(final SettingsStore settings, final RestrictionPolicy restrictionPolicy) {
        super(settings, createKey("DisableClipboard"));
        this.restrictionPolicy = restrictionPolicy;
    }

    @SuppressWarnings("boxing")
    @Override
    public boolean isFeatureEnabled() {
        // API is inverted
        return !restrictionPolicy.isClipboardAllowed(false);
    }

    @Override
    protected void setFeatureState(boolean state) {
        // The event and the policy both take the negated state: state=true posts false and
        // disables the clipboard. The event goes out before the policy call.
        DeviceEventBus.post(new FeatureStateEvent("DisableClipboard", !state));
        restrictionPolicy.setClipboardEnabled(!state);
    }
}
