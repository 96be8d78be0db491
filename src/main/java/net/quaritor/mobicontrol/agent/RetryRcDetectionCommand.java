package net.quaritor.mobicontrol.agent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.remotecontrol.RemoteControlDetector;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * Script command "retryrcdetection": clears the failed detection count and restarts the agent, whose
 * injector then detects the remote-control variant again.
 */
public class RetryRcDetectionCommand implements ScriptCommand {

    private final RemoteControlDetector remoteControlDetector;
    private final AgentRestarter agentRestarter;

    @Inject
    public RetryRcDetectionCommand(final RemoteControlDetector remoteControlDetector,
                                   final AgentRestarter agentRestarter) {
        this.remoteControlDetector = remoteControlDetector;
        this.agentRestarter = agentRestarter;
    }

    @Override
    public ScriptResult execute(final String[] commandParameters) {
        remoteControlDetector.reset();
        agentRestarter.requestRestart();
        return ScriptResult.OK_RESULT;
    }
}
