/*
 * Blocks or permits outgoing MMS through the phone restriction policy. The feature flag is the
 * inverse of the policy's allow flag in both isFeatureEnabled and setFeatureState. The state event
 * is published before the policy call, so it goes out even if the call fails. A false result is
 * only logged as a warning.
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

public class OutgoingMmsFeature extends BaseFeature {
    private static final Logger log = LoggerFactory.getLogger(OutgoingMmsFeature.class);
    private final PhoneRestrictionPolicy phoneRestrictionPolicy;

    @Inject
    public OutgoingMmsFeature(PhoneRestrictionPolicy phoneRestrictionPolicy, SettingsStore settingsStore) {
        super(settingsStore, createKey("DisableOutgoingMms"));
        this.phoneRestrictionPolicy = phoneRestrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !phoneRestrictionPolicy.isOutgoingMmsAllowed();
    }

    @Override
    protected void setFeatureState(boolean enable) {
        DeviceEventBus.publish(new FeatureStateEvent("DisableOutgoingMms", !enable));
        // For example, enable true calls allowOutgoingMms(false), and a false return logs Failed
        // without throwing.
        if (phoneRestrictionPolicy.allowOutgoingMms(!enable)) {
            log.debug("Applied");
        } else {
            log.warn("Failed");
        }
    }
}
