/*
 * Extends the base configuration load by pushing the stored Logging group and the schedule details
 * to the COPE service. loadConfiguration first queues the base task, then queues a second task.
 * The second task converts the Logging group to a message bundle and sends it as an
 * apply_configuration command under COPE_LOG_CONFIGURATION_UPDATE, then reports the connection
 * mode and every schedule name. The relative timing of the two tasks is up to the pipeline.
 */
package net.quaritor.mobicontrol.advancedsettings;

import com.google.inject.Inject;

import net.quaritor.comm.schedule.ScheduleSettings;
import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.cope.CopeService;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.pipeline.BackgroundTask;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.settings.SettingsBundle;
import net.quaritor.mobicontrol.log.Logger2;

@AutoRegistered
public class CopeLogConfigHandler extends AdvancedSettingsHandler {
    private final ScheduleSettings scheduleSettings;
    private final CopeService messageSender;

    @Inject
    public CopeLogConfigHandler(LogSettingsProvider logSettings, ScheduleSettings scheduleSettings, MessageBus eventBus, ExecutionPipeline taskRunner, Logger2 logger, CopeService messageSender) {
        super(logSettings, eventBus, taskRunner, logger);

        this.scheduleSettings = scheduleSettings;
        this.messageSender = messageSender;
    }


    @Override
    public void loadConfiguration() {
        // The base task, which applies the settings to the logger and posts LOAD_CONFIG, is queued
        // before the COPE task below.
        super.loadConfiguration();

        taskRunner.execute(new BackgroundTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() {
                sendLogConfiguration(logSettings.getLoggingSection());
                sendLogInfo();
            }
        });
    }

    private void sendLogConfiguration(SettingsBundle settings) {
        // This event name and command are exactly the ones CopeLogConfigurationHandler checks
        // before it writes the bundle into its Logging group.
        Message2 message = Message2.of("net.quaritor.mobicontrol.COPE_LOG_CONFIGURATION_UPDATE", "apply_configuration",
                SettingsConverter.readSettings(settings));

        messageSender.sendMessage(message);
    }

    // Passes the connection mode and the numbered schedule names on to the COPE service.
    private void sendLogInfo() {
        messageSender.isAppInstalled(ScheduleSettings.SCHEDULE_KEY.getName());

        // The mode is sent as text via String.valueOf.
        messageSender.isPackageAllowed(ScheduleSettings.CONNECTION_MODE_KEY, String.valueOf(scheduleSettings.getMode()));

        // Indexes start at 1 because index is bumped before use. For example, names ["a","b"] go
        // out under SCHEDULE_KEY.withIndex(1) and withIndex(2).
        int index = 0;
        for (String schedule : scheduleSettings.getScheduleNames()) {
            index++;
            messageSender.isPackageAllowed(ScheduleSettings.SCHEDULE_KEY.withIndex(index), schedule);
        }
    }
}
