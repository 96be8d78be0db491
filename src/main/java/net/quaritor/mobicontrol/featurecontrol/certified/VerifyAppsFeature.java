/*
 * Exposes the "DisableVerifyApps" policy on top of the "ensure_verify_apps" user restriction,
 * which has the opposite meaning. Both the reported and the requested value are therefore negated
 * on their way to and from UserRestrictionFeature2.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * <p>
 * Control the verify apps feature.
 * </p>
 */
public class VerifyAppsFeature extends UserRestrictionFeature2 {

    private static final String DISABLE_VERIFY_APPS_KEY = "DisableVerifyApps";
    private static final String ENSURE_VERIFY_APPS_RESTRICTION = "ensure_verify_apps";

    @Inject
    public VerifyAppsFeature(@Admin ComponentName adminName,
                             UserManager userManager,
                             SettingsStore settingsStore,
                             DevicePolicyManager devicePolicyManager) {
        super(DISABLE_VERIFY_APPS_KEY,
                ENSURE_VERIFY_APPS_RESTRICTION,
                adminName,
                userManager,
                settingsStore,
                devicePolicyManager);

    }

    @Override
    public Boolean currentFeatureState() throws FeatureException {
        // Negates the parent's isFeatureEnabled, so a true from the parent is reported as false.
        return !isFeatureEnabled();
    }

    @Override
    protected void changeFeatureState(Object isEnabled) throws FeatureException {
        // A request of true reaches the parent as false. A non-Boolean argument fails the cast and
        // a null fails the unboxing.
        super.changeFeatureState(!(Boolean) isEnabled);
    }

}
