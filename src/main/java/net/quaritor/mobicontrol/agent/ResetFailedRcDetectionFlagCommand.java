package net.quaritor.mobicontrol.agent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.remotecontrol.RemoteControlDetector;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * Script command "_resetfailedrcdetectionflag": clears the count of failed remote-control detection
 * attempts, so detection is tried again the next time the agent starts.
 */
public class ResetFailedRcDetectionFlagCommand implements ScriptCommand {

    private final RemoteControlDetector remoteControlDetector;

    @Inject
    public ResetFailedRcDetectionFlagCommand(final RemoteControlDetector remoteControlDetector) {
        this.remoteControlDetector = remoteControlDetector;
    }

    @Override
    public ScriptResult execute(final String[] commandParameters) {
        remoteControlDetector.reset();
        return ScriptResult.OK_RESULT;
    }
}
