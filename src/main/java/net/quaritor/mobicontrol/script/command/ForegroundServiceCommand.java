package net.quaritor.mobicontrol.script.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.foregroundservice.ForegroundServiceController;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "foregroundservice &lt;start|stop&gt;": puts the agent in its foreground service or takes it out.
 */
public class ForegroundServiceCommand implements ScriptCommand {

    private final ForegroundServiceController foregroundService;

    @Inject
    public ForegroundServiceCommand(final ForegroundServiceController foregroundService) {
        this.foregroundService = foregroundService;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length < 1) {
            return ScriptResult.FAILED_RESULT;
        }
        if ("start".equalsIgnoreCase(args[0])) {
            foregroundService.start();
        } else if ("stop".equalsIgnoreCase(args[0])) {
            foregroundService.stop();
        } else {
            return ScriptResult.FAILED_RESULT;
        }
        return ScriptResult.OK_RESULT;
    }
}
