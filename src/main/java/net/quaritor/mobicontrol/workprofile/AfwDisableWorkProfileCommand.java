/*
 * Script command "afw_work_profile" takes one argument, "enable" or "disable" in any letter case,
 * and asks the disable service to change the profile state. The service only queues the work, so a
 * returned OK means the request was submitted, not that apps are already blocked or restored.
 */
package net.quaritor.mobicontrol.workprofile;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptException;
import net.quaritor.mobicontrol.script.ScriptResult;

public class AfwDisableWorkProfileCommand implements ScriptCommand {

    public static final String COMMAND_NAME = "afw_work_profile";
    private static final String DISABLE_ARG = "disable";
    private static final String ENABLE_ARG = "enable";
    private static final int MIN_ARGS = 1;
    private final AfwProfileDisableService profileService;
    private final Logger2 logger;

    @Inject
    public AfwDisableWorkProfileCommand(final AfwProfileDisableService profileService, final Logger2 logger) {
        this.profileService = profileService;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) throws ScriptException {
        // An empty argument array is the only path that returns FAILED_RESULT. Arguments after the
        // first are ignored.
        if(args.length < MIN_ARGS) {
            logger.warn("[AfwDisableWorkProfileCommand][execute] Not enough parameters");
            return ScriptResult.FAILED_RESULT;
        }

        if(DISABLE_ARG.equalsIgnoreCase(args[0])) {
            logger.info("[AfwDisableWorkProfileCommand][execute] Disabling profile");
            profileService.disableProfile();
        } else if(ENABLE_ARG.equalsIgnoreCase(args[0])) {
            logger.info("[AfwDisableWorkProfileCommand][execute] Enabling profile");
            profileService.enableProfile();
        } else {
            // Any other keyword only logs a warning, and the result below is still OK.
            logger.warn("[AfwDisableWorkProfileCommand][execute] Invalid parameter %s", args[0]);
        }
        return ScriptResult.OK_RESULT;
    }
}
