/*
 * Guice singleton form of KickoffController, so one shared instance exists per injector. Its
 * injected constructor passes all twelve dependencies to the parent unchanged and in the same
 * order, and adds no state or behaviour of its own.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.comm.executor.BackgroundExecutor;
import net.quaritor.mobicontrol.appcontrol.command.CommandManager;
import net.quaritor.mobicontrol.common.configuration.ConfigurationKey;
import net.quaritor.mobicontrol.common.kickoff.ui.KickoffController;
import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.hardware.HardwareManager;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.notification.NotificationPublisher;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;

@Singleton
public class KickoffPresenter extends KickoffController {

    @Inject
    public KickoffPresenter(KickoffRequestHandler kickoffRequestHandler,
                            NotificationPublisher notificationPublisher,
                            Map<ConfigurationKey, StringKey> textKeyToStringKey,
                            CommandManager commandManager,
                            CoreTaskScheduler taskScheduler,
                            HardwareManager hardwareManager,
                            ConnectionSettings settings,
                            @BackgroundExecutor ScheduledExecutorService executor,
                            MessageBus eventBus,
                            AgentEnvironment environment,
                            StringRetriever stringRetriever,
                            Logger2 logger2) {
        super(kickoffRequestHandler, notificationPublisher, textKeyToStringKey,
                commandManager, taskScheduler, hardwareManager, settings, executor, eventBus, environment, stringRetriever, logger2);
    }
}
