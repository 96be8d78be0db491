/*
 * Turns platform device-admin callbacks for security logs and bug reports into message-bus
 * messages. A security-log callback sends a bare message. Each of the three bug-report outcomes
 * first runs the parent handler and then sends the same share-state message with the action
 * success, cancelled or failed. Success attaches the report URI and hash, and failure attaches the
 * failure code, in a MessageBundle under the public key constants. The bus comes from
 * getMessageBus in AfwCertifiedDeviceAdminReceiver, so these messages travel on the instance given
 * to the constructor.
 */
package net.quaritor.mobicontrol.afw.certified;

import net.quaritor.mobicontrol.afw.certified.enrollment.BundleEnrollmentHandler;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.inject.Inject;

import net.quaritor.comm.communication.state.StateMachineView;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.DeviceAdminHelper;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.auth.FailedPasswordService;
import net.quaritor.mobicontrol.certificate.CertificateResolver;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.toggle.ToggleRouter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Afw70ManagedDeviceDeviceAdminReceiver extends Afw60CertifiedDeviceAdminReceiver {
    private static final Logger LOGGER = LoggerFactory.getLogger(Afw70ManagedDeviceDeviceAdminReceiver.class);
    /**
     * Receivers of the share-state messages read the payload under these keys, so their string
     * values are part of the message format.
     */
    public static final String BUNDLE_URI = "BUNDLE_URI";
    public static final String BUNDLE_HASH = "BUNDLE_HASH";
    public static final String BUNDLE_FAILURE_CODE = "BUNDLE_FAILURE_CODE";

    @Inject
    public Afw70ManagedDeviceDeviceAdminReceiver(final AdminContext admin, final DeviceAdminHelper deviceAdminHelper,
                                                 final FailedPasswordService failedPasswordService, final MessageBus messageBus,
                                                 final Handler handler, final CertificateResolver certificateResolver,
                                                 final StateMachineView stateMachineView, final EnrollmentManager enrollmentManager,
                                                 final ToggleRouter toggleRouter,
                                                 final BundleEnrollmentHandler provisioningCompleteHandler) {
        // Passes every dependency straight up; this class keeps no fields of its own beyond the
        // logger and key constants.
        super(admin, deviceAdminHelper, failedPasswordService, messageBus, handler, certificateResolver, stateMachineView, enrollmentManager, toggleRouter, provisioningCompleteHandler);
    }

    @Override
    public void onSecurityLogsAvailable(final Context context, final Intent intent) {
        LOGGER.info("intent {}", intent);
        // Only a notification is sent; the logs themselves are not read here, and the parent
        // implementation is not called.
        getMessageBus().send(Message2.create("net.quaritor.mobicontrol.AFW_SECURITY_LOG_READY"));
    }

    @Override
    public void onBugreportShared(final Context context, final Intent intent, final String bugreportHash) {
        // The parent handler runs before the success message is built and sent.
        super.onBugreportShared(context, intent, bugreportHash);

        LOGGER.info("Bugreport sharing is allowed.");
        MessageBundle bundle = new MessageBundle();

        // The intent's data URI is stored as the report location, paired with the hash the
        // platform passed in.
        bundle.put(BUNDLE_URI, intent.getData());
        bundle.put(BUNDLE_HASH, bugreportHash);
        getMessageBus().send(Message2.create("net.quaritor.mobicontrol.AFW_SHARE_BUG_REPORT_STATE", "success", bundle));
    }

    @Override
    public void onBugreportSharingDeclined(final Context context, final Intent intent) {
        super.onBugreportSharingDeclined(context, intent);
        LOGGER.info("Bugreport sharing was declined: {}", intent.getData());
        // No bundle is attached for a decline, so listeners see only the cancelled action.
        getMessageBus().send(Message2.create("net.quaritor.mobicontrol.AFW_SHARE_BUG_REPORT_STATE", "cancelled"));
    }

    @Override
    public void onBugreportFailed(final Context context, final Intent intent, final int failureCode) {
        super.onBugreportFailed(context, intent, failureCode);
        LOGGER.error("Failed to retrieve bugreport: {}", failureCode);

        MessageBundle bundle = new MessageBundle();
        // The platform's integer failure code is passed through unchanged, so listeners can tell
        // failure kinds apart.
        bundle.put(BUNDLE_FAILURE_CODE, failureCode);

        getMessageBus().send(Message2.create("net.quaritor.mobicontrol.AFW_SHARE_BUG_REPORT_STATE", "failed", bundle));
    }
}
