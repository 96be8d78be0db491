/*
 * Handles location as an accuracy state rather than on/off. It writes the secure LOCATION_MODE
 * value and locks location settings with a user restriction, or lifts the lock when no state is
 * imposed.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.UserManager;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.featurecontrol.certified.LocationSharingFeature;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocationModeFeature extends LocationSharingFeature {

    private static final Logger logger3 = LoggerFactory.getLogger(LocationModeFeature.class);
    private final DevicePolicyServiceWrapper restrictions;

    @Override
    protected void changeFeatureState(Object object) throws FeatureException {
        // Casts to LocationAccuracyState; any other type fails with ClassCastException.
        applyState((LocationAccuracyState) object);
    }

    @Inject
    public LocationModeFeature(@Admin ComponentName adminComponent, DevicePolicyManager devicePolicyManager, SettingsStore storage, Context context, DevicePolicyServiceWrapper restrictions) {
        super(adminComponent, devicePolicyManager, storage, context, restrictions);
        this.restrictions=restrictions;
    }

    @Override
    protected void applyState(LocationAccuracyState expectedState) throws FeatureException {

        // A null state fails here with NullPointerException before any check.
        logger3.debug("Location expected state is {}", expectedState.name());

        // UNKNOWN cannot be applied and is reported as a FeatureException.
        if(expectedState==LocationAccuracyState.UNKNOWN){
            throw new FeatureException("Unexpected location accuracy state, UNKNOWN");
        }
        if (expectedState==LocationAccuracyState.NOT_IMPOSED) {
            // Only the lock is lifted; the current LOCATION_MODE value stays as it was.
            restrictions.clearUserRestriction(UserManager.DISALLOW_CONFIG_LOCATION);
        } else {
            // The mode is written first, then DISALLOW_CONFIG_LOCATION keeps the user from
            // changing location settings.
            restrictions.setSecureSetting(Settings.Secure.LOCATION_MODE,expectedState.getSecureSettings());
            restrictions.addUserRestriction(UserManager.DISALLOW_CONFIG_LOCATION);
        }
    }


}
