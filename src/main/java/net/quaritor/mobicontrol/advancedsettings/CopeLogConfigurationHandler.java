/*
 * Receives COPE log configuration and keeps the local Logging group in step with it. The handler
 * listens for both post_startup and COPE_LOG_CONFIGURATION_UPDATE. Startup only runs the base
 * load. An update carrying a non-empty bundle with the apply_configuration command queues a task
 * that writes the bundle into the Logging group and saves it. Every update then reruns
 * loadConfiguration.
 */
package net.quaritor.mobicontrol.advancedsettings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.pipeline.BackgroundTask;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.log.Logger2;

@AutoRegistered
public class CopeLogConfigurationHandler extends AdvancedSettingsHandler {

    @Inject
    public CopeLogConfigurationHandler(LogSettingsProvider logSettings, MessageBus eventBus, ExecutionPipeline taskRunner, Logger2 configurationApplier) {
        super(logSettings, eventBus, taskRunner, configurationApplier);
    }

    @EventHandler({@EventName("net.quaritor.mobicontrol.lifecycle.post_startup"),
            @EventName("net.quaritor.mobicontrol.COPE_LOG_CONFIGURATION_UPDATE")})
    @Override
    protected void onLifecycleEvent(Message2 message) {
        // Both event names arrive through this one method, so the event name decides the branch.
        dispatchEvent(message);
    }

    private void dispatchEvent(final Message2 message) {
        switch (message.getEventName()) {
            case "net.quaritor.mobicontrol.lifecycle.post_startup":
                loadConfiguration();
                break;
            case "net.quaritor.mobicontrol.COPE_LOG_CONFIGURATION_UPDATE":
                applyConfigurationEvent(message);
                // The save task is queued before the reload task. The reload sees the new values
                // only if the pipeline runs tasks in submission order.
                loadConfiguration();
            // Any unlisted event name ends here with no effect.
            default:
                break;
        }
    }

    private void applyConfigurationEvent(final Message2 message) {
        // Empty bundles and other commands write nothing, yet loadConfiguration still runs
        // afterwards.
        if (!message.getBundle().isEmpty() && "apply_configuration".equals(message.getCommand())) {
            taskRunner.execute(new BackgroundTask<Void, MobiControlException>() {
                @Override
                protected void executeInternal() {
                    logSettings.applyConfiguration(logSettings.getLoggingSection(), message.getBundle());
                }
            });
        }
    }
}
