/*
 * Implements DisableEnforceSPD on the Knox SPDControlPolicy auto security policy update mode. The
 * feature counts as enabled when the current mode is not one that isSpdEnforced accepts. A write
 * sets two modes in a row for each state. Reads and writes both catch SecurityException and
 * NoSuchMethodError, but only a write turns them into a FeatureException.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import com.google.inject.Inject;
import com.samsung.android.knox.restriction.SPDControlPolicy;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisableEnforceSpdFeature extends BaseFeature {
    private static final Logger LOG = LoggerFactory.getLogger(DisableEnforceSpdFeature.class);
    private static final String FEATURE_NAME = "DisableEnforceSPD";
    private static final boolean FLAG_ON = true;
    private static final boolean FLAG_OFF = false;

    private final SPDControlPolicy spdPolicy;

    @Inject
    public DisableEnforceSpdFeature(final SPDControlPolicy spdPolicy, final SettingsStore settings) {
        super(settings, createKey(FEATURE_NAME));

        this.spdPolicy = spdPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        final boolean isSpdEnabled;
        try {
            // Reads the current mode and classifies it. For example, mode 2 is not enforced, so
            // the method returns true.
            isSpdEnabled = isSpdEnforced(spdPolicy.getAutoSecurityPolicyUpdateMode());
        } catch (final SecurityException | NoSuchMethodError e) {
            LOG.warn("Feature {} is not supported, err:", FEATURE_NAME, e);
            // When support or permission is lacking, the feature reads as disabled instead of
            // failing, unlike setFeatureState, which throws.
            return false;
        }
        return !isSpdEnabled;
    }

    @Override
    public void setFeatureState(final boolean enable) throws FeatureException {
        try {
            // The second call sets the final mode that the query later reads. Enable ends on 2,
            // which isSpdEnforced rejects, so isFeatureEnabled returns true. Disable ends on 1,
            // which counts as enforced, so it returns false. Swapping the order within a branch
            // would change what reads back.
            if (enable) {
                spdPolicy.setAutoSecurityPolicyUpdateMode(4);
                spdPolicy.setAutoSecurityPolicyUpdateMode(2);
            } else {
                spdPolicy.setAutoSecurityPolicyUpdateMode(3);
                spdPolicy.setAutoSecurityPolicyUpdateMode(1);
            }
        } catch (final SecurityException e) {
            LOG.warn("Feature {} is not set, err:", FEATURE_NAME, e);
            throw new FeatureException(e);
        } catch (final NoSuchMethodError e) {
            LOG.warn("Feature {} is not supported", FEATURE_NAME);
            throw new FeatureException(e);
        }
    }

    // Modes 1 and 3 are the ones applied when SPD enforcement is on.
    private static boolean isSpdEnforced(final int state) {
        return state == 1 || state == 3;
    }
}
