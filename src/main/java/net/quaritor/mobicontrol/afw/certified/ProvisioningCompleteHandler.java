/*
 * Runs the one-time setup that follows AFW provisioning. It is triggered by the
 * provisioning-complete bus event or, as a catch-up, by the post-startup event. Both event
 * handlers are synchronized on the instance. A persisted tasks-complete flag in AfwPreferences
 * makes the work run once: setup tasks, marking enrollment config as received, finishing the
 * provisioner, then a background task that refreshes toggles and posts a silent connect.
 */
package net.quaritor.mobicontrol.afw.certified;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.AfwProvisioner;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.afw.ProvisionStage;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.pipeline.BackgroundTask;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.service.ServiceMessageType;
import net.quaritor.mobicontrol.toggle.ToggleRouter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AutoRegistered
public class ProvisioningCompleteHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(ProvisioningCompleteHandler.class);

    private final AfwProvisioner afwProvisioner;
    private final ExecutionPipeline taskExecutor;
    private final MessageBus messageBus;
    private final EnrollmentManager enrollmentManager;
    /**
     * Setup tasks run together by runAll during completion.
     */
    private final Resources2 setupTasks;
    private final AfwPreferences provisioningStatus;

    @Inject
    ProvisioningCompleteHandler(AfwProvisioner afwProvisioner, ExecutionPipeline taskExecutor,
                                MessageBus messageBus, EnrollmentManager enrollmentManager, Resources2 setupTasks,
                                AfwPreferences provisioningStatus) {
        this.afwProvisioner = afwProvisioner;
        this.taskExecutor = taskExecutor;
        this.messageBus = messageBus;
        this.enrollmentManager = enrollmentManager;
        this.setupTasks = setupTasks;
        this.provisioningStatus = provisioningStatus;
    }

    @EventHandler(event = @EventName("net.quaritor.mobicontrol.lifecycle.post_startup"))
    public synchronized void onPostStartup() {
        // Acts only when the stage is completed and the tasks flag is still unset; either
        // condition alone does nothing here.
        if (provisioningStatus.getProvisioningStage() == ProvisionStage.COMPLETED_PROVISION.getStage() && !provisioningStatus.isProfileProvisioningTasksComplete()) {
            LOGGER.warn("provisioning is complete but tasks not executed. Agent must have missed the broadcast. Trigger tasks manually");
            onProvisioningComplete();
        }
    }

    @EventHandler(event = @EventName("net.quaritor.mobicontrol.AFW_PROVISIONING_COMPLETE"))
    public synchronized void onProvisioningComplete() {
        // The flag is persisted, so repeated events, or restarts after a finished run, return
        // here.
        if (provisioningStatus.isProfileProvisioningTasksComplete()) {
            LOGGER.warn("onProvisioningComplete already called!");
            return;
        }

        LOGGER.debug("Start");

        // Setup tasks run before enrollment is marked and before finishProvisioning, in this
        // order.
        setupTasks.runAll();

        // Config received is flagged only when enrollment is configured; otherwise it is left
        // unchanged.
        if (enrollmentManager.isEnrollmentConfigured()) {
            enrollmentManager.setConfigReceived(true);
        }

        afwProvisioner.finishProvisioning();

        // Task should be guaranteed to execute only once
        provisioningStatus.setProfileProvisioningTasksComplete(true);

        // The flag is set before this task is queued, so a later event cannot queue it again; if
        // an earlier step throws, the flag stays false and a later event reruns the whole
        // sequence.
        taskExecutor.execute(new BackgroundTask<Object, MessageException>() {
            @Override
            protected void executeInternal() throws MessageException {
                // Toggle refresh runs before the connect message is posted.
                ToggleRouter.getInstance().refresh();
                messageBus.post(ServiceMessageType.CONNECT_SILENT.asMessage());
            }
        });

        LOGGER.debug("End");
    }
}
