/*
 * Turns on the device policy backup service whenever one of the two bus events named in the class
 * annotation arrives. Each received message is handed to CopeActionExecutor, so the
 * check-and-enable step runs only when the agent's preferences mark the device as COPE, and
 * otherwise the executor just logs. The step reads the current backup state first and writes only
 * when it is off, so repeated startup and provisioning events leave an already enabled service
 * alone.
 */
package net.quaritor.mobicontrol.afw.cope;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enables the backup service on the personal side by default, after startup and after AFW
 * provisioning completes, if it is not enabled yet.
 */
@EventHandler(value = {
        @EventName(value = "net.quaritor.mobicontrol.lifecycle.post_startup"),
        @EventName(value = "net.quaritor.mobicontrol.AFW_PROVISIONING_COMPLETE")
})
public class BackupServiceEnabler implements MessageReceiver {
    private static final Logger logger = LoggerFactory.getLogger(BackupServiceEnabler.class);

    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName adminComponent;
    private final CopeActionExecutor copeActionHandler;

    @Inject
    public BackupServiceEnabler(
            final DevicePolicyManager devicePolicyManager,
            @Admin final ComponentName adminComponent,
            final CopeActionExecutor copeActionHandler
    ) {
        this.devicePolicyManager = devicePolicyManager;
        this.adminComponent = adminComponent;
        this.copeActionHandler = copeActionHandler;
    }

    @Override
    public void receive(Message2 message) {
        // The message content is ignored, so any subscribed event triggers the same check. An
        // exception thrown inside the lambda is caught and logged by the executor rather than
        // passed back to the bus.
        copeActionHandler.execute(() -> enableBackupService());
    }

    private void enableBackupService() {
        // The injected admin component identifies the caller to DevicePolicyManager for both the
        // query and the update.
        if (devicePolicyManager.isBackupServiceEnabled(adminComponent) == false) {
            logger.debug("Enable backup service on personal side by default");
            devicePolicyManager.setBackupServiceEnabled(adminComponent, true);
        }
    }
}
