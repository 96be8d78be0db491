package net.quaritor.mobicontrol.common.kickoff.services;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.common.configuration.handler.ConfigurationTask;
import net.quaritor.mobicontrol.common.configuration.process.ErrorKind;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.service.ServiceMessageType;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;

/**
 * The AGENT_START step: the agent service reads the enrolled settings and starts with them; the step is done once
 * the agent counts as enrolled.
 */
public class AgentStartTask implements ConfigurationTask {

    private final MessageBus messageBus;
    private final EnrollmentManager enrollmentManager;
    private final StringRetriever strings;

    @Inject
    public AgentStartTask(final MessageBus messageBus, final EnrollmentManager enrollmentManager, final StringRetriever strings) {
        this.messageBus = messageBus;
        this.enrollmentManager = enrollmentManager;
        this.strings = strings;
    }

    @Override
    public void execute(final String[] values, final boolean retry, final Callback callback) {
        messageBus.sendMessage(ServiceMessageType.CHECK_SETTINGS_AND_CONNECT.asMessage());
        if (enrollmentManager.isEnrollmentConfigured()) {
            callback.onComplete();
        } else {
            callback.onFailed(ErrorKind.TEMPORARY, strings.getString(StringKey.SERVER_ERR_ENROLLMENT_FAILED));
        }
    }
}
