/*
 * Ties the DisableOutgoingSms feature to the PhoneRestrictionPolicy outgoing SMS switch. Reads and
 * writes use the inverse, so the feature being enabled means outgoing SMS is not allowed.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.PhoneRestrictionPolicy;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisableOutgoingSmsFeature extends BaseFeature {
    private static final Logger LOG = LoggerFactory.getLogger(DisableOutgoingSmsFeature.class);

    private final PhoneRestrictionPolicy phonePolicy;

    @Inject
    public DisableOutgoingSmsFeature(PhoneRestrictionPolicy phonePolicy,
                                     SettingsStore settings) {
        super(settings, createKey("DisableOutgoingSms"));

        this.phonePolicy = phonePolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Returns true only while outgoing SMS is reported as disallowed.
        return !phonePolicy.isOutgoingSmsAllowed();
    }

    @Override
    protected void setFeatureState(boolean enable) {
        // The event with !enable is posted before the policy call, so it goes out even when that
        // call is refused.
        DeviceEventBus.post(new FeatureStateEvent("DisableOutgoingSms", !enable));
        // A false return is only logged as a warning. Unlike DisableSmsWithLaterDeliveryFeature,
        // nothing is thrown.
        if (phonePolicy.allowOutgoingSms(!enable)) {
            LOG.debug("Applied");
        } else {
            LOG.warn("Failed");
        }
    }
}
