/*
 * Guice singleton configuration handler that extends the base agent enrollment configuration with
 * one follow-up step: when an applied snapshot carries the agent enrollment key, it queues the
 * commands to download, install and start the agent. The constructor passes the injected maps and
 * services to the base class unchanged, including the Logger2 named configService.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import net.quaritor.comm.executor.BackgroundExecutor;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.common.configuration.ConfigurationKey;
import net.quaritor.mobicontrol.common.configuration.handler.ConfigurationCommands;
import net.quaritor.mobicontrol.common.configuration.handler.ConfigurationSnapshot;
import net.quaritor.mobicontrol.common.configuration.handler.ConfigurationValue;
import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;

@Singleton
public class AgentEnrollmentConfig extends AgentEnrollmentConfiguration {

    @Inject
    public AgentEnrollmentConfig(Map<ConfigurationKey,ConfigurationKey> saveAfterCommands,
                                 Map<ConfigurationKey,ConfigurationValue> defaultValues,
                                 AgentConfiguration agent, DeviceAdministrationManager adminManager, @BackgroundExecutor ExecutorService executor, MessageBus messageBus, Logger2 configService) {
        super(saveAfterCommands, defaultValues, agent, adminManager, executor, messageBus, configService);
    }

    @Override
    protected void applyConfiguration( ConfigurationSnapshot configSnapshot) {
        // Base handling runs first, so the three agent commands are added after whatever the base
        // class queued for this snapshot.
        super.applyConfiguration(configSnapshot);
        if ( configSnapshot.contains(ConfigurationKey.AGENT_ENROLLMENT))
        {
            // The commands are passed in download, install, start order, and only for snapshots
            // that contain AGENT_ENROLLMENT.
            addCommands(ConfigurationCommands.create(ConfigurationKey.AGENT_DOWNLOADING),
                    ConfigurationCommands.create(ConfigurationKey.AGENT_INSTALLING),
                    ConfigurationCommands.create(ConfigurationKey.AGENT_START));
        }
    }
}
