/*
 * Controls blocking of MMS that the policy stores for later delivery. Unlike the negated phone
 * features, this one passes enable to blockMmsWithStorage unchanged, and isFeatureEnabled returns
 * the policy's block flag as is. The published event carries !enable. When the policy reports
 * failure, a FeatureException is thrown after logging, so the caller learns of it.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.PhoneRestrictionPolicy;

import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MmsWithLaterDeliveryFeature extends BaseFeature {
    private static final Logger log = LoggerFactory.getLogger(MmsWithLaterDeliveryFeature.class);
    private final PhoneRestrictionPolicy phoneRestrictionPolicy;
    private static final String featureName = "DisableMmsWithLaterDelivery";

    @Inject
    public MmsWithLaterDeliveryFeature(PhoneRestrictionPolicy phoneRestrictionPolicy, SettingsStore settingsStore) {
        super(settingsStore, createKey(featureName));
        this.phoneRestrictionPolicy = phoneRestrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        return phoneRestrictionPolicy.isBlockMmsWithStorageEnabled();
    }

    @Override
    protected void setFeatureState(boolean enable) throws FeatureException {
        DeviceEventBus.publish(new FeatureStateEvent(featureName, !enable));
        // With enable true, blockMmsWithStorage(true) is called; a false return throws with the
        // message "DisableMmsWithLaterDelivery Failed".
        if (!phoneRestrictionPolicy.blockMmsWithStorage(enable)) {
            log.warn("Failed");
            throw new FeatureException(featureName + " Failed");
        } else {
            log.debug("Applied");
        }
    }
}
