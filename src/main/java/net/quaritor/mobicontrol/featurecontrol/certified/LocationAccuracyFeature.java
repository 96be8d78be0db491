/*
 * Enforces a location accuracy mode chosen by the stored "LocationAccuracy" policy. Each apply
 * first clears the share-location restriction and drops any earlier mode receiver. It then either
 * stops there, restricts location sharing, or writes the secure LOCATION_MODE setting and starts
 * watching for mode changes. While a mode is enforced, every location mode broadcast reapplies the
 * stored state, so a user's change is overwritten. The current state is never read back from the
 * platform and is always reported as UNKNOWN.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.broadcastreceiver.BroadcastReceiverWrapper;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.LocationAccuracyState;
import net.quaritor.mobicontrol.featurecontrol.MultiStateDeviceFeature;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configures the location accuracy mode.
 *
 * The current state can't be read, so it is always reported as UNKNOWN; the desired state is read from settings.
 */
public class LocationAccuracyFeature extends MultiStateDeviceFeature {
    private static final LocationAccuracyState DEFAULT_STATE = LocationAccuracyState.NOT_IMPOSED;
    private static final Key2 KEY = createKey("LocationAccuracy");
    private static final Logger logger = LoggerFactory.getLogger(LocationAccuracyFeature.class);

    private final ComponentName adminComponent;
    private final DevicePolicyManager devicePolicyManager;
    private final SettingsStore settings;
    private final Context context;

    /**
     * This receiver is registered only while a mode other than NOT_IMPOSED or DISABLED is
     * enforced. On a mode change it reapplies the state read from settings, and that apply itself
     * unregisters and then re-registers this receiver. Failures are only logged, because a
     * broadcast has no caller to report them to.
     */
    private final BroadcastReceiver locationModeReceiver = new BroadcastReceiverWrapper() {
        @Override
        public void onProcess(final Context context, final Intent intent) {
            if (LocationManager.MODE_CHANGED_ACTION.equals(intent.getAction())) {
                try {
                    applyState(readDesiredState());
                } catch (FeatureException e) {
                    logger.error("Error while put location mode back to desired state", e);
                }
            }
        }
    };

    @Override
    protected void changeFeatureState(final Object desiredState) throws FeatureException {
        applyState((LocationAccuracyState) desiredState);
    }

    @Override
    public Object currentFeatureState() throws FeatureException {
        return readCurrentState();
    }

    @Override
    protected Object desiredFeatureState() {
        return readDesiredState();
    }

    @Inject
    public LocationAccuracyFeature(@Admin final ComponentName adminComponent, final DevicePolicyManager devicePolicyManager,
                                   final SettingsStore settings, final Context context) {
        super(KEY, DEFAULT_STATE);
        this.adminComponent = adminComponent;
        this.devicePolicyManager = devicePolicyManager;
        this.settings = settings;
        this.context = context;
    }

    /**
     * The stored value is an integer code. When none is stored, NOT_IMPOSED's code is used, so an
     * unset policy maps to NOT_IMPOSED.
     */
    protected LocationAccuracyState readDesiredState() {
        return LocationAccuracyState.valueOf(settings.getEntry(KEY)
                .getInteger()
                .or(DEFAULT_STATE.getCode()));
    }

    /**
     * The mode is not queried from the platform, so this is UNKNOWN on every call.
     */
    public LocationAccuracyState readCurrentState() throws FeatureException {
        return LocationAccuracyState.UNKNOWN;
    }

    /**
     * A SecurityException thrown while applying is rewrapped as FeatureException, so callers
     * handle a single exception type.
     */
    protected void applyState(final LocationAccuracyState state) throws FeatureException {
        try {
            applyAccuracyState(state);
        } catch (SecurityException e) {
            throw new FeatureException(e);
        }
    }

    protected void restrictSharing() {
        devicePolicyManager.addUserRestriction(adminComponent, UserManager.DISALLOW_SHARE_LOCATION);
    }

    protected void setLocationMode(final String locationMode) {
        devicePolicyManager.setSecureSetting(adminComponent, android.provider.Settings.Secure.LOCATION_MODE, locationMode);
    }

    protected void clearSharingRestriction() {
        devicePolicyManager.clearUserRestriction(adminComponent, UserManager.DISALLOW_SHARE_LOCATION);
    }

    private void applyAccuracyState(final LocationAccuracyState state) throws FeatureException {
        // UNKNOWN cannot be applied, so it is rejected before anything on the device is changed.
        if (state == LocationAccuracyState.UNKNOWN) {
            logger.warn("Unexpected location accuracy state, UNKNOWN");
            throw new FeatureException("Unexpected location accuracy state, UNKNOWN");
        }

        // Each apply starts from a clean slate by removing the sharing restriction and the
        // previous receiver first. For example, moving from DISABLED to a mode lifts the
        // restriction, and moving to NOT_IMPOSED stops enforcement.
        clearSharingRestriction();

        try {
            // Context.unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, as on the first apply, so that case is logged and ignored.
            context.unregisterReceiver(locationModeReceiver);
        } catch (IllegalArgumentException e) {
            logger.warn("receiver is not registered yet");
        }

        if (state == LocationAccuracyState.NOT_IMPOSED) {
            logger.debug("NOT_IMPOSED state, unregister receiver");
        } else {
            logger.debug("expected state is {}", state.name());

            if (state == LocationAccuracyState.DISABLED) {
                restrictSharing();
            } else {
                // The mode string comes from the state itself, and the receiver is registered only
                // after that mode has been written.
                setLocationMode(state.getSecureSettings());
                context.registerReceiver(locationModeReceiver, new IntentFilter(LocationManager.MODE_CHANGED_ACTION));
            }
        }
    }
}
