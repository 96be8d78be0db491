/*
 * Base device-admin receiver for the certified build that adds handling for two platform callbacks
 * on top of DeviceAdmin. When profile provisioning completes, it runs the parent handling and then
 * gives the admin-extras bundle from the intent to the BundleEnrollmentHandler. When lock-task
 * mode is entering, it sends a message on the bus. The MessageBus kept here is exposed to
 * subclasses through getMessageBus, so they send on the same instance.
 */
package net.quaritor.mobicontrol.afw.certified;

import net.quaritor.mobicontrol.afw.certified.enrollment.BundleEnrollmentHandler;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;

import com.google.inject.Inject;

import net.quaritor.comm.communication.state.StateMachineView;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.DeviceAdmin;
import net.quaritor.mobicontrol.admin.DeviceAdminHelper;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.auth.FailedPasswordService;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.toggle.ToggleRouter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AfwCertifiedDeviceAdminReceiver extends DeviceAdmin {
    private static final Logger LOGGER = LoggerFactory.getLogger(AfwCertifiedDeviceAdminReceiver.class);
    private final MessageBus messageBus;
    /**
     * Consumes the admin-extras bundle read from the provisioning-complete intent.
     */
    private final BundleEnrollmentHandler provisioningCompleteHandler;

    @Inject
    public AfwCertifiedDeviceAdminReceiver(AdminContext admin, DeviceAdminHelper deviceAdminHelper, FailedPasswordService failedPasswordService,
                                           MessageBus messageBus, StateMachineView stateMachineView, EnrollmentManager enrollmentManager,
                                           ToggleRouter toggleRouter, Handler handler,
                                           BundleEnrollmentHandler provisioningCompleteHandler) {
        super(admin, deviceAdminHelper, failedPasswordService, stateMachineView, enrollmentManager, toggleRouter, messageBus, handler);

        this.messageBus = messageBus;
        this.provisioningCompleteHandler = provisioningCompleteHandler;
    }

    @Override
    public void onProfileProvisioningComplete(Context context, Intent intent) {
        LOGGER.debug("begin");
        // Parent handling runs first; the extras are forwarded only after it returns.
        super.onProfileProvisioningComplete(context, intent);

        // getParcelableExtra yields null when the intent has no admin extras, and that null is
        // forwarded as is.
        Parcelable extras = intent.getParcelableExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE);
        provisioningCompleteHandler.onConfigurationReceived(extras);
    }

    @Override
    public void onLockTaskModeEntering(Context context, Intent intent, String pkg) {
        LOGGER.debug("begin");
        // The message carries no payload, so listeners are not told which package is entering lock
        // task mode.
        messageBus.send(Message2.create("net.quaritor.mobicontrol.lockdown.locktaskentering"));
    }

    protected MessageBus getMessageBus() {
        return messageBus;
    }
}
