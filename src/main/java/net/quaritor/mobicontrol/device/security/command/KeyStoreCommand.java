package net.quaritor.mobicontrol.device.security.command;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * Script command "__keystore unlock|reset": opens the device's credential storage screen that unlocks the
 * storage, or the one that clears it (both ask the user to confirm).
 */
public class KeyStoreCommand implements ScriptCommand {

    static final String UNLOCK = "unlock";
    static final String RESET = "reset";
    static final String UNLOCK_ACTION = "com.android.credentials.UNLOCK";
    static final String RESET_ACTION = "com.android.credentials.RESET";

    private final Context context;
    private final Logger2 logger;

    @Inject
    public KeyStoreCommand(final Context context, final Logger2 logger) {
        this.context = context;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length != 1) {
            logger.error("[KeyStoreCommand][execute] expected one argument: %s or %s", UNLOCK, RESET);
            return ScriptResult.FAILED_RESULT;
        }
        final String action;
        if (UNLOCK.equalsIgnoreCase(args[0])) {
            action = UNLOCK_ACTION;
        } else if (RESET.equalsIgnoreCase(args[0])) {
            action = RESET_ACTION;
        } else {
            logger.error("[KeyStoreCommand][execute] unknown argument %s", args[0]);
            return ScriptResult.FAILED_RESULT;
        }
        try {
            context.startActivity(new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return ScriptResult.OK_RESULT;
        } catch (ActivityNotFoundException e) {
            logger.error("[KeyStoreCommand][execute] no screen for %s", action);
            return ScriptResult.FAILED_RESULT;
        }
    }
}
