/*
 * Ties the DisableSmsWithLaterDelivery feature to the PhoneRestrictionPolicy block on SMS with
 * storage. That policy is a block flag, so the feature's state equals it directly. A refused write
 * is raised as a FeatureException.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.PhoneRestrictionPolicy;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisableSmsWithLaterDeliveryFeature extends BaseFeature {
    private static final Logger LOG = LoggerFactory.getLogger(DisableSmsWithLaterDeliveryFeature.class);

    private static final String FEATURE_NAME = "DisableSmsWithLaterDelivery";

    private final PhoneRestrictionPolicy phonePolicy;

    @Inject
    public DisableSmsWithLaterDeliveryFeature(
            final PhoneRestrictionPolicy phonePolicy,
            final SettingsStore settings) {
        super(settings, createKey(FEATURE_NAME));

        this.phonePolicy = phonePolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Returns the block flag unchanged, with no inversion.
        return phonePolicy.isBlockSmsWithStorageEnabled();
    }

    @Override
    protected void setFeatureState(final boolean enable) throws FeatureException {
        DeviceEventBus.post(new FeatureStateEvent(FEATURE_NAME, !enable));
        // The block call takes enable as it is, while the event carries !enable, the allowed
        // state, as in the other features.
        if (phonePolicy.blockSmsWithStorage(enable)) {
            LOG.debug("Applied");
        } else {
            LOG.warn("Failed");
            // The event has already been posted when this is thrown, so listeners may have seen a
            // state that was not applied. Unlike DisableOutgoingSmsFeature, the caller is told of
            // the failure.
            throw new FeatureException(FEATURE_NAME + " Failed");
        }
    }
}
