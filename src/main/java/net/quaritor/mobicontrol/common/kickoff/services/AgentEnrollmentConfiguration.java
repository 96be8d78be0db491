/*
 * Turns one enrollment request into a single AGENT_ENROLLMENT configuration command for the
 * ConfigurationHandler base class to apply. handleRequest clears the stored list and packs six
 * values from the EnrollmentModel into a string array with fixed positions. isRequestHandled
 * reports whether such a command is held, and getConfigurationEntries gives the base class that
 * same list. Only the latest request is kept, because each call replaces the previous entry.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import net.quaritor.comm.executor.BackgroundExecutor;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.common.configuration.ConfigurationKey;
import net.quaritor.mobicontrol.common.configuration.handler.ConfigurationCommands;
import net.quaritor.mobicontrol.common.configuration.handler.ConfigurationHandler;
import net.quaritor.mobicontrol.common.configuration.handler.ConfigurationValue;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;

public abstract class AgentEnrollmentConfiguration extends ConfigurationHandler implements KickoffRequestHandler {

    /**
     * Length of the value array; each INDEX_ constant below picks one slot, from 0 to 5.
     */
    public static final int FIELD_COUNT = 6;

    public static final int INDEX_FIRST = 0;
    public static final int INDEX_SECOND = 1;
    public static final int INDEX_THIRD = 2;
    public static final int INDEX_FOURTH = 3;
    public static final int INDEX_FIFTH = 4;
    public static final int INDEX_SIXTH = 5;

    /**
     * Holds at most one command, since handleRequest clears it before adding; it stays empty until
     * the first request.
     */
    private final List<ConfigurationCommands> enrollmentEntries = new ArrayList<>();

    public AgentEnrollmentConfiguration(Map<ConfigurationKey, ConfigurationKey> listenerConnectedKeys,
                                        Map<ConfigurationKey, ConfigurationValue> listenerDisconnectedKeyValues,
                                        AgentConfiguration agentConfiguration,
                                        DeviceAdministrationManager deviceAdminManager,
                                        @BackgroundExecutor ExecutorService executorService,
                                        MessageBus messageBus,
                                        Logger2 logger) {
        super(listenerConnectedKeys, listenerDisconnectedKeyValues, agentConfiguration, deviceAdminManager,
                executorService, messageBus, logger);
    }

    @Override
    public void handleRequest(EnrollmentModel enrollModel) {
        // Clearing first makes a repeated request replace the earlier one instead of adding to it,
        // so two calls still leave one entry.
        enrollmentEntries.clear();

        String[] enrollmentEntryValues = new String[FIELD_COUNT];
        enrollmentEntryValues[INDEX_FIRST] = enrollModel.getEnrollmentId();
        enrollmentEntryValues[INDEX_SECOND] = enrollModel.getSiteName();
        enrollmentEntryValues[INDEX_THIRD] = enrollModel.getDeviceClass();
        // The fourth slot is always an empty string, which keeps the positions of the values after
        // it fixed.
        enrollmentEntryValues[INDEX_FOURTH] = "";
        // Stored as text, so a valid URL becomes "true" and an invalid one "false".
        enrollmentEntryValues[INDEX_FIFTH] = Boolean.toString(enrollModel.isEnrollmentUrlValid());
        enrollmentEntryValues[INDEX_SIXTH] = enrollModel.getDeviceName();

        enrollmentEntries.add(new ConfigurationCommands(ConfigurationKey.AGENT_ENROLLMENT, enrollmentEntryValues));
    }

    @Override
    public boolean isRequestHandled() {
        return !enrollmentEntries.isEmpty();
    }

    /**
     * Returns the field itself, not a copy, so the base class sees any later handleRequest
     * changes.
     */
    @Override
    protected final Collection<ConfigurationCommands> getConfigurationEntries() {
        return enrollmentEntries;
    }

}
