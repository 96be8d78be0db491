/*
 * Applies the stored logging settings to the logger and then announces a configuration load on the
 * message bus, without doing the work on the caller's thread. On the post_startup lifecycle event,
 * onLifecycleEvent calls loadConfiguration, which queues a background task on the execution
 * pipeline. That task builds the settings map from LogSettingsProvider, hands it to the logger and
 * posts the LOAD_CONFIG service message. Subclasses reuse the protected logSettings and taskRunner
 * fields to queue tasks of their own.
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
import net.quaritor.mobicontrol.service.ServiceMessageType;

@AutoRegistered
public class AdvancedSettingsHandler {
    protected final LogSettingsProvider logSettings;
    private final MessageBus eventBus;
    private final Logger2 logger;
    protected final ExecutionPipeline taskRunner;

    @Inject
    public AdvancedSettingsHandler(LogSettingsProvider logSettings, MessageBus eventBus, ExecutionPipeline taskRunner,
                                   Logger2 logger) {
        this.logSettings = logSettings;
        this.eventBus = eventBus;
        this.taskRunner = taskRunner;
        this.logger = logger;
    }

    /**
     * The bus calls this for post_startup only; CopeLogConfigurationHandler overrides it to listen
     * for a second event name.
     */
    @EventHandler(@EventName("net.quaritor.mobicontrol.lifecycle.post_startup"))
    protected void onLifecycleEvent(Message2 e) {
        loadConfiguration();
    }

    public void loadConfiguration() {
        taskRunner.execute(new BackgroundTask<Void, MobiControlException>() {


            @Override
            protected void executeInternal() {
                // The logger receives the settings before LOAD_CONFIG is posted, because both
                // steps run in this order inside the same task.
                logger.applySettings(logSettings.toSettingsMap());
                eventBus.post(ServiceMessageType.LOAD_CONFIG.asMessage());
            }
        });
    }

}
