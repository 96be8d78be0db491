/*
 * Blocks or permits incoming MMS through the phone restriction policy. Enabling the feature means
 * disallowing MMS. So isFeatureEnabled negates the policy's allow flag, and setFeatureState passes
 * !enable both to the state event and to the policy. A false result from the policy is only logged
 * as a warning, and nothing is thrown.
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

public class IncomingMmsFeature extends BaseFeature {
    private static final Logger log = LoggerFactory.getLogger(IncomingMmsFeature.class);
    private final PhoneRestrictionPolicy phoneRestrictionPolicy;

    @Inject
    public IncomingMmsFeature(PhoneRestrictionPolicy phoneRestrictionPolicy, SettingsStore settingsStore) {
        super(settingsStore, createKey("DisableIncomingMms"));
        this.phoneRestrictionPolicy = phoneRestrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !phoneRestrictionPolicy.isIncomingMmsAllowed();
    }

    @Override
    protected void setFeatureState(boolean enable) {
        DeviceEventBus.publish(new FeatureStateEvent("DisableIncomingMms", !enable));
        // For example, enable true calls allowIncomingMms(false), and a true return logs Applied.
        if (phoneRestrictionPolicy.allowIncomingMms(!enable)) {
            log.debug("Applied");
        } else {
            log.warn("Failed");
        }
    }
}
