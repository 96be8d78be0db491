/*
 * Extends BlockOsUpgradeFeature so that one feature toggles both the OTA upgrade block and the
 * firmware recovery block on the same RestrictionPolicy. Because the superclass constructor
 * creates the settings key, this feature is stored under the BlockOsUpgrade key.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Blocks OS upgrades and, in addition, firmware recovery.
 */
public class DisableFirmwareRecoveryFeature extends BlockOsUpgradeFeature {
    private static final Logger LOG = LoggerFactory.getLogger(DisableFirmwareRecoveryFeature.class);

    /**
     * Kept as its own reference because the superclass field is private.
     */
    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public DisableFirmwareRecoveryFeature(final RestrictionPolicy restrictionPolicy,
                                          final SettingsStore settings) {
        super(restrictionPolicy, settings);

        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Reports enabled only when OTA upgrades and firmware recovery are both disallowed. If
        // either is still allowed, the feature reads as disabled. The false argument is passed
        // through to isFirmwareRecoveryAllowed as it is.
        return super.isFeatureEnabled() && !restrictionPolicy.isFirmwareRecoveryAllowed(false);
    }

    @Override
    protected void setFeatureState(final boolean enable) {
        // The OTA change runs first and its failure is only logged, so firmware recovery is still
        // applied when the OTA call is refused.
        super.setFeatureState(enable);
        final boolean allowFirmwareRecovery = !enable;
        if (restrictionPolicy.allowFirmwareRecovery(allowFirmwareRecovery)) {
            LOG.debug("allow Firmware Recovery [{}]", allowFirmwareRecovery);
        } else {
            LOG.warn("Failed to apply new Firmware Recovery policy");
        }
    }
}
