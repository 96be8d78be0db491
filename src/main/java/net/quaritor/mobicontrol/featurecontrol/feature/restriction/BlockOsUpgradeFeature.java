/*
 * Maps the BlockOsUpgrade feature onto the Knox RestrictionPolicy OTA upgrade switch. Both reads
 * and writes invert the policy flag, so the feature being enabled means OTA upgrades are not
 * allowed.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the "BlockOsUpgrade" feature.
 */
public class BlockOsUpgradeFeature extends BaseFeature {
    private static final Logger LOG = LoggerFactory.getLogger(BlockOsUpgradeFeature.class);

    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public BlockOsUpgradeFeature(RestrictionPolicy restrictionPolicy,
                                 SettingsStore settings) {
        super(settings, createKey("BlockOsUpgrade"));

        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Returns true only while the policy reports that OTA upgrades are disallowed.
        return !restrictionPolicy.isOTAUpgradeAllowed();
    }

    @Override
    protected void setFeatureState(boolean enable) {
        // Passes the inverse of enable, so enable=true calls allowOTAUpgrade(false). A false
        // return is only logged as a warning and nothing is thrown. DisableFirmwareRecoveryFeature
        // runs this step before its own change.
        if (restrictionPolicy.allowOTAUpgrade(!enable)) {
            LOG.debug("Applied new OTA policy");
        } else {
            LOG.warn("Failed to apply new OTA policy");
        }
    }
}
