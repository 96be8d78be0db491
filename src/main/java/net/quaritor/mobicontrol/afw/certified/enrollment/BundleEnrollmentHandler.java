/*
 * Receives the configuration handed over after provisioning and chooses between enrolling and
 * restoring a backup. A PersistableBundle with an enrollment id or affiliation id key goes to
 * enroll, which subclasses override. Any other bundle is deserialized through the registry and
 * restored by the backup manager. On every path provisioning is reported complete, and the agent
 * starts without enrollment unless enroll returned true.
 */
package net.quaritor.mobicontrol.afw.certified.enrollment;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.os.PersistableBundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.agent.ConfigBackupManager;
import net.quaritor.mobicontrol.agent.backup.BackupStorage;
import net.quaritor.mobicontrol.agent.backup.ParcelableRegistry;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentActivity;
import net.quaritor.mobicontrol.startup.StartupController;
import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encapsulates handling of the enrollment {@link PersistableBundle}.
 */
public class BundleEnrollmentHandler {
    public static final String ENROLLMENT_ID = "enrollmentId";

    private static final Logger LOG = LoggerFactory.getLogger(BundleEnrollmentHandler.class);

    private final ParcelableRegistry deserializer;
    private final ConfigBackupManager configBackupManager;
    private final Context context;

    @Inject
    public BundleEnrollmentHandler(final ParcelableRegistry deserializer,
                                   final ConfigBackupManager configBackupManager,
                                   final Context context) {
        this.deserializer = deserializer;
        this.configBackupManager = configBackupManager;
        this.context = context;
    }

    public void onConfigurationReceived(final Parcelable parcelable) {
        boolean enrolled = false;
        if (parcelable instanceof PersistableBundle) {
            final PersistableBundle configBundle = (PersistableBundle) parcelable;
            // Only the presence of the key is tested here; an empty value still goes to enroll,
            // where it ends up rejected.
            if (configBundle.containsKey(ENROLLMENT_ID)
                    || configBundle.containsKey(AffiliatedEnrollmentHandler.AFFILIATION_ID)) {
                enrolled = enroll(configBundle);
            } else {
                // A restore leaves enrolled false, so the agent then starts without enrollment.
                restoreBundle(configBundle);
            }
        } else {
            LOG.debug("Failed to retrieve configuration: {}", parcelable);
        }

        // Runs on every path, including a non-bundle argument, before the start decision.
        StartupController.onProvisioningComplete(context);
        if(!enrolled) {
            StartupController.startWithoutEnrollment(context);
        }
    }

    protected boolean enroll(final PersistableBundle config) {
        final String enrollmentId = config.getString(ENROLLMENT_ID);
        if (StringUtils2.isNotEmpty(enrollmentId)) {
            LOG.debug("Enrolling with: {}", enrollmentId);
            // Passes the id to EnrollmentActivity as an intent extra.
            final Intent intent = new Intent(context, EnrollmentActivity.class);
            intent.putExtra("net.quaritor.mobicontrol.ENROLLMENT_ID", enrollmentId);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // Android requires NEW_TASK when startActivity is called from a context that is not an
            // Activity. Combined with it, MULTIPLE_TASK opens a new task even if a matching one
            // already exists.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        LOG.error("No enrollment id");

        // False makes onConfigurationReceived start the agent without enrollment.
        return false;
    }

    private void restoreBundle(final PersistableBundle configBundle) {
        LOG.debug("Restoring");
        BackupStorage config = deserializer.deserialize(PersistableBundle.class, configBundle);
        configBackupManager.restore(config);

    }

}
