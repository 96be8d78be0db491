package net.quaritor.mobicontrol.script.command;

import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "promptpasswordchange": opens the system screen where the user sets a new device password.
 */
public class PromptPasswordChangeCommand implements ScriptCommand {

    private final Context context;
    private final Logger2 logger;

    @Inject
    public PromptPasswordChangeCommand(final Context context, final Logger2 logger) {
        this.context = context;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        try {
            context.startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return ScriptResult.OK_RESULT;
        } catch (final ActivityNotFoundException e) {
            logger.error(e, "[PromptPasswordChangeCommand] no password screen");
            return ScriptResult.FAILED_RESULT;
        }
    }
}
