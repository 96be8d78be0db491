package net.quaritor.mobicontrol.appcontrol.command;

import android.app.ActivityManager;
import android.content.Context;

import com.google.inject.Inject;

import java.util.Arrays;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "kill_application package": ends the background processes of the named application.
 */
public class KillApplicationCommand implements ScriptCommand {
    public static final String NAME = "kill_application";

    private final Context context;
    private final Logger2 logger;

    @Inject
    public KillApplicationCommand(final Context context, final Logger2 logger) {
        this.context = context;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length != 1 || args[0].trim().isEmpty()) {
            logger.error("[KillApplicationCommand][execute] expected one package name: %s", Arrays.toString(args));
            return ScriptResult.FAILED_RESULT;
        }
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            activityManager.killBackgroundProcesses(args[0].trim());
        } catch (final SecurityException e) {
            logger.error("[KillApplicationCommand][execute] not allowed to kill %s: %s", args[0], e);
            return ScriptResult.FAILED_RESULT;
        }
        logger.info("[KillApplicationCommand][execute] killed %s", args[0]);
        return ScriptResult.OK_RESULT;
    }
}
