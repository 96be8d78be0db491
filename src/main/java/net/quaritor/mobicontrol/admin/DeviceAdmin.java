package net.quaritor.mobicontrol.admin;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.inject.Inject;

import net.quaritor.comm.communication.state.StateMachineView;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.auth.FailedPasswordService;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.toggle.ToggleRouter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The agent's device administrator receiver: activation, deactivation and password callbacks go
 * to the DeviceAdminHelper and the FailedPasswordService, off the receiver's thread through the
 * handler. The connection state, enrollment, toggles and bus are the subclasses' concern.
 */
public class DeviceAdmin extends DeviceAdminReceiver {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceAdmin.class);

    private final AdminContext adminContext;
    private final DeviceAdminHelper deviceAdminHelper;
    private final FailedPasswordService failedPasswordService;
    private final Handler handler;

    @Inject
    public DeviceAdmin(final AdminContext adminContext, final DeviceAdminHelper deviceAdminHelper,
                       final FailedPasswordService failedPasswordService, final StateMachineView stateMachineView,
                       final EnrollmentManager enrollmentManager, final ToggleRouter toggleRouter,
                       final MessageBus messageBus, final Handler handler) {
        this.adminContext = adminContext;
        this.deviceAdminHelper = deviceAdminHelper;
        this.failedPasswordService = failedPasswordService;
        this.handler = handler;
    }

    /**
     * The admin context learns of the activation; a silent activation (the agent activated itself)
     * is told apart from one the user made.
     */
    @Override
    public void onEnabled(final Context context, final Intent intent) {
        LOGGER.debug("Device admin enabled, silent: {}", adminContext.isSilentlyActivated());
        adminContext.activateAdmin();
        if (adminContext.isSilentlyActivated()) {
            handler.post(deviceAdminHelper::handleAdminSilentActivation);
        } else {
            handler.post(deviceAdminHelper::handleAdminActivation);
        }
    }

    @Override
    public void onDisabled(final Context context, final Intent intent) {
        LOGGER.debug("Device admin disabled");
        adminContext.deactivateAdmin();
        handler.post(deviceAdminHelper::handleAdminDeactivation);
    }

    @Override
    public CharSequence onDisableRequested(final Context context, final Intent intent) {
        LOGGER.debug("Device admin disable requested");
        handler.post(deviceAdminHelper::handleAdminDisableRequested);
        return null;
    }

    @Override
    public void onPasswordChanged(final Context context, final Intent intent) {
        handler.post(deviceAdminHelper::handleAdminPasswordChanged);
    }

    @Override
    public void onPasswordFailed(final Context context, final Intent intent) {
        handler.post(failedPasswordService::onPasswordFailed);
    }

    @Override
    public void onPasswordSucceeded(final Context context, final Intent intent) {
        handler.post(failedPasswordService::onPasswordSucceeded);
    }
}
