/*
 * Applies an enrollment bundle that may carry a device id, an affiliation id and a COPE flag, and
 * otherwise falls back to the inherited enrollment-id handling. The COPE flag is written to the
 * AFW preferences first, on every call. The device id then goes to the connection settings and the
 * affiliation id to the device policy manager, each only when non-empty. The base handler's
 * onConfigurationReceived calls enroll, so this override runs whenever an instance of this
 * subclass receives a bundle with either key.
 */
package net.quaritor.mobicontrol.afw.certified.enrollment;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.google.inject.Inject;

import java.util.Collections;

import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.agent.ConfigBackupManager;
import net.quaritor.mobicontrol.agent.backup.ParcelableRegistry;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends {@link BundleEnrollmentHandler} to apply the device id, the affiliation id
 * and the COPE flag carried by the enrollment bundle.
 */
public class AffiliatedEnrollmentHandler extends BundleEnrollmentHandler {
    private static final String COPE_KEY = "IS_COPE";
    public static final String DEVICE_ID = "deviceId";
    public static final String AFFILIATION_ID = "affiliation_id";

    private static final Logger LOG = LoggerFactory.getLogger(AffiliatedEnrollmentHandler.class);

    private final ConnectionSettings connectionSettings;
    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName adminComponent;
    private final AfwPreferences afwPreferences;

    @Inject
    public AffiliatedEnrollmentHandler(final ConnectionSettings connectionSettings,
                                       final DevicePolicyManager devicePolicyManager,
                                       @Admin final ComponentName adminComponent,
                                       final ParcelableRegistry deserializer,
                                       final ConfigBackupManager configBackupManager,
                                       final AfwPreferences afwPreferences,
                                       final Context context) {
        super(deserializer, configBackupManager, context);

        this.connectionSettings = connectionSettings;
        this.devicePolicyManager = devicePolicyManager;
        this.adminComponent = adminComponent;
        this.afwPreferences = afwPreferences;
    }

    @Override
    protected boolean enroll(final PersistableBundle config) {
        final String deviceId = config.getString(DEVICE_ID);
        final String affiliationId = config.getString(AFFILIATION_ID);
        // A bundle without the key yields false, so the stored COPE flag is overwritten with
        // false.
        final boolean isCope = config.getBoolean(COPE_KEY, false);

        afwPreferences.setCope(isCope);

        if (StringUtils2.isNotEmpty(deviceId)) {
            LOG.debug("Setting deviceId: {}", deviceId);
            connectionSettings.setDeviceId(deviceId);
        }

        if (StringUtils2.isNotEmpty(affiliationId)) {
            LOG.debug("Setting affiliationId: {}", affiliationId);
            // Replaces the admin's affiliation ids with a set holding just this one id.
            devicePolicyManager.setAffiliationIds(adminComponent,
                    Collections.singleton(affiliationId));
            // Returning here skips super.enroll, so a bundle with both an affiliation id and an
            // enrollment id does not launch the enrollment activity. The true result also keeps
            // the caller from starting without enrollment.
            return true;
        }

        // Reached when the affiliation id is missing or empty; the result then depends only on the
        // enrollment id.
        return super.enroll(config);
    }

}
