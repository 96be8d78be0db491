/*
 * Blocks or permits incoming SMS through the phone restriction policy, with the feature flag as
 * the inverse of the policy's allow flag. The state event is published before the policy call, so
 * it is sent even when that call fails. A failure is only logged as a warning, and the caller is
 * not told.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.PhoneRestrictionPolicy;

import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IncomingSmsFeature extends BaseFeature {
    private static final Logger log = LoggerFactory.getLogger(IncomingSmsFeature.class);
    private final PhoneRestrictionPolicy phoneRestrictionPolicy;

    @Inject
    public IncomingSmsFeature(PhoneRestrictionPolicy phoneRestrictionPolicy, SettingsStore settingsStore) {
        super(settingsStore, createKey("DisableIncomingSms"));
        this.phoneRestrictionPolicy = phoneRestrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !phoneRestrictionPolicy.isIncomingSmsAllowed();
    }

    @Override
    protected void setFeatureState(boolean enable) {
        DeviceEventBus.publish(new FeatureStateEvent("DisableIncomingSms", !enable));
        // With enable false, allowIncomingSms(true) runs; a false return from it logs Failed.
        if (phoneRestrictionPolicy.allowIncomingSms(!enable)) log.debug("Applied");

        else log.warn("Failed");
    }
}
