/*
 * Script command "setmobiledata" that turns mobile data on or off through MobileSettingsManager
 * and maps its boolean result to OK or FAILED.
 */
package net.quaritor.mobicontrol.featurecontrol.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.mobilesettings.MobileSettingsManager;

public class MobileDataCommand implements ScriptCommand {

    public static final String COMMAND_NAME = "setmobiledata";
    private static final String ENABLED_VALUE = "1";

    private final MobileSettingsManager mobileDataController;
    private final Logger2 log;

    @Inject
    public MobileDataCommand(MobileSettingsManager mobileDataControllers,Logger2 logger) {
        mobileDataController = mobileDataControllers;
        log = logger;
    }

    @Override
    public ScriptResult execute(String[] args) {
        // A missing argument is not an error here and means disable. Only "1" enables, so "true"
        // also disables.
        boolean enable = args.length >= 1 && ENABLED_VALUE.equals(args[0]);
        log.debug("[MobileDataEnableCommand][execute] - enable? %s", enable);
        try {
            // A runtime failure from the manager is logged at debug level and reported as
            // FAILED_RESULT instead of being thrown.
            return mobileDataController.setMobileDataEnabled(enable) ? ScriptResult.OK_RESULT : ScriptResult.FAILED_RESULT;
        } catch (RuntimeException e) {
            log.debug("[MobileDataEnableCommand][execute] - failed to set mobile data state.", e);
            return ScriptResult.FAILED_RESULT;
        }
    }
}
