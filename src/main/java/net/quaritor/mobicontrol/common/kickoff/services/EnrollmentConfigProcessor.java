/*
 * Configuration handler that, after the base class has applied a snapshot, starts the agent
 * whenever that snapshot carries enrollment settings. The constructor only forwards its injected
 * maps, services, executor, bus and logger to the base class, and the Singleton scope gives the
 * app one shared instance.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import net.quaritor.comm.executor.BackgroundExecutor;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.common.configuration.ConfigurationKey;
import net.quaritor.mobicontrol.common.configuration.handler.ConfigurationCommands;
import net.quaritor.mobicontrol.common.configuration.handler.ConfigurationSnapshot;
import net.quaritor.mobicontrol.common.configuration.handler.ConfigurationValue;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;

@Singleton
public class EnrollmentConfigProcessor extends AgentEnrollmentConfiguration {

    @Inject
    public EnrollmentConfigProcessor(final Map<ConfigurationKey, ConfigurationKey> configKeys,
                                     final Map<ConfigurationKey, ConfigurationValue> defaultValues,
                                     final AgentConfiguration agentConfiguration,
                                     final DeviceAdministrationManager deviceAdministrationManager,
                                     @BackgroundExecutor final ExecutorService executor,
                                     final MessageBus messageBus, final Logger2 logger) {

        super(configKeys, defaultValues, agentConfiguration, deviceAdministrationManager, executor, messageBus, logger);
    }

    @Override
    protected void applyConfiguration(ConfigurationSnapshot snapshot) {
        // The base class applies the snapshot first, so the start command is issued only after
        // that has run. A snapshot without the enrollment key is applied and nothing more happens.
        super.applyConfiguration(snapshot);
        if (snapshot.contains(ConfigurationKey.AGENT_ENROLLMENT)) {
            execute(ConfigurationCommands.forKey(ConfigurationKey.AGENT_START));
        }
    }
}
