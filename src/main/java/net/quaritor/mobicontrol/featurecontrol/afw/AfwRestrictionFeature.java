/*
 * Reports and sets a restriction whose live state comes from the injected restriction manager, not
 * from the factory-reset parent. Setting a state first lifts any restriction the parent still
 * holds, then writes the new state to the restriction manager, so the manager is left as the only
 * holder.
 */
package net.quaritor.mobicontrol.featurecontrol.afw;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.certified.FactoryResetFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction2.RestrictionManager;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AfwRestrictionFeature extends FactoryResetFeature {
    private static final Logger LOG = LoggerFactory.getLogger(AfwRestrictionFeature.class);

    private final RestrictionManager restrictionManager;

    @Inject
    public AfwRestrictionFeature(@Admin ComponentName adminName, UserManager userManager, SettingsStore settingsStore, DevicePolicyManager devicePolicyManager, RestrictionManager restrictionManager) {
        super(adminName, userManager, settingsStore, devicePolicyManager);
        this.restrictionManager = restrictionManager;
    }

    @Override
    public boolean isFeatureEnabled() {
        // The manager reports whether the action is allowed, so the feature reads as enabled
        // exactly when it is not allowed.
        return !restrictionManager.isAllowed();
    }

    @Override
    protected void setFeatureState(boolean isEnabled) throws FeatureException {
        // The parent's own restriction is revoked before the manager is updated. For example,
        // isEnabled true with a parent restriction in place clears the parent and then calls
        // setAllowed(false).
        if (super.isFeatureEnabled()) {
            LOG.debug("Afw restriction exists. Revoke.");
            super.setFeatureState(false);
        }
        restrictionManager.setAllowed(!isEnabled);
    }
}
