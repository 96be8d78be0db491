/*
 * Script command that maps its first argument to an SD card action on the Motorola settings
 * service: mount, unmount or format, matched without regard to case. A missing or unknown action
 * is logged and yields the failed result; otherwise the command reports OK once the service call
 * has been dispatched.
 */
package net.quaritor.mobicontrol.settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptException;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.script.command.CommandArguments;

public class MotorolaSdCardCommand implements ScriptCommand {

    public static final String SDCARD_NAME = "sdcard";
    private static final String MOUNT_ACTION = "mount";
    private static final String UNMOUNT_ACTION = "unmount";
    private static final String FORMAT_ACTION = "format";

    private final MotorolaSettingsService settingsService;
    private final Logger2 logger;

    @Inject
    public MotorolaSdCardCommand(final MotorolaSettingsService settingsService,
                                 final Logger2 logger) {
        this.settingsService = settingsService;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) throws ScriptException {

        final CommandArguments arguments = new CommandArguments(args);
        if (arguments.getArguments().isEmpty()) {
            logger.error("[MotorolaSdCardCommand][execute] Not enough arguments");
            return ScriptResult.FAILED_RESULT;
        }

        // Only the first argument is read and any further arguments are ignored, so "Format now"
        // still formats.
        final String cmd = arguments.getArguments().get(0);

        if (MOUNT_ACTION.equalsIgnoreCase(cmd)) {
            settingsService.mountSdCard();
        } else if (UNMOUNT_ACTION.equalsIgnoreCase(cmd)) {
            settingsService.unMountSdCard();
        } else if (FORMAT_ACTION.equalsIgnoreCase(cmd)) {
            settingsService.formatSdCard();
        } else {
            logger.error("[MotorolaSdCardCommand][execute] Unknown action: " + cmd);
            return ScriptResult.FAILED_RESULT;
        }

        // OK reflects dispatch only. The service methods return nothing, so a false result from
        // the device shows up only in the debug log.
        return ScriptResult.OK_RESULT;
    }
}
