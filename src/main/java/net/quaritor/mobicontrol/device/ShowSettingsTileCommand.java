/*
 * Script command that shows or hides a settings tile by sending a broadcast carrying a boolean
 * VISIBLE extra. The first argument picks the tile, backup_reset or system_update in any case, and
 * the second must be 1 to show or 0 to hide; the broadcast action is the matching vendor intent.
 * Too few arguments, unknown tile names and non-numeric or out-of-range values are caught in
 * execute, reported as a WARN DEVICE_ERROR, logged, and give FAILED_RESULT.
 */
package net.quaritor.mobicontrol.device;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.util.InvalidArgumentException;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptArguments;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptException;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * Executes the control of the system updates, backup and reset settings tiles
 */
public class ShowSettingsTileCommand implements ScriptCommand {
    public static final String COMMAND_NAME = "show_settings_tile";
    /**
     * Used as the minimum count of raw args, two: tile name and visibility value.
     */
    private static final int VISIBLE_ARG_INDEX = 2;
    private static final String BACKUP_RESET_KEYWORD = "backup_reset";
    private static final String SYSTEM_UPDATE_KEYWORD = "system_update";
    /**
     * Position of the visibility value among the parsed arguments; the tile name sits at position
     * 0.
     */
    private static final int SHOW_ACTION_INDEX = 1;
    private static final int HIDE_VALUE = 0;
    private static final String BACKUP_RESET_ACTION = "com.garmin.android.intent.action.SHOW_BACKUP_AND_RESET";
    private static final String SYSTEM_UPDATES_ACTION = "com.garmin.android.intent.action.SHOW_SYSTEM_UPDATES";

    private final Context context;
    private final Logger2 logger;
    private final MessageBus messageSender;

    @Inject
    public ShowSettingsTileCommand(final Context context, final Logger2 logger, final MessageBus messageSender) {
        this.context = context;
        this.logger = logger;
        this.messageSender = messageSender;
    }

    @SuppressWarnings("PMD")
    @Override
    public ScriptResult execute(final String[] args) throws ScriptException {
        try {
            // Runs before parsing, so fewer than two raw arguments fail with
            // InvalidArgumentException.
            requireArguments(args);

            final ScriptArguments scriptArguments = ScriptArguments.parse(args);
            final String action = resolveAction(scriptArguments);
            // parseInt throws NumberFormatException for text such as "yes", caught below; numbers
            // other than 0 or 1, e.g. 2, fail in parseVisibility.
            final boolean visible = parseVisibility(Integer.parseInt(scriptArguments.getArgument(SHOW_ACTION_INDEX).get()));

            // Reached only after both arguments are valid, so a failed command sends no broadcast.
            broadcastVisibility(action, visible);

            return ScriptResult.OK_RESULT;
        } catch (NumberFormatException | InvalidArgumentException e) {
            reportError("apply show_settings_tile command failed");
            logger.error("[GarminShowSettingsTileCmd][execute] " + e);
            return ScriptResult.FAILED_RESULT;
        }
    }

    /**
     * 1 gives true, 0 gives false, and anything else such as -1 throws InvalidArgumentException.
     */
    private static boolean parseVisibility(final int i) throws InvalidArgumentException {
        if (1 == i) {
            return true;
        } else if (i == HIDE_VALUE) {
            return false;
        }
        throw new InvalidArgumentException("Invalid argument");
    }

    /**
     * Maps the tile keyword, ignoring case, to its broadcast action; any other word throws
     * InvalidArgumentException.
     */
    private static String resolveAction(final ScriptArguments scriptArguments) throws InvalidArgumentException {
        final String argument = scriptArguments.getArgument(0).get();
        if (BACKUP_RESET_KEYWORD.equalsIgnoreCase(argument)) {
            return BACKUP_RESET_ACTION;
        } else if (SYSTEM_UPDATE_KEYWORD.equalsIgnoreCase(argument)) {
            return SYSTEM_UPDATES_ACTION;
        }

        throw new InvalidArgumentException("Invalid arguments");
    }

    private static void requireArguments(final String[] args) throws InvalidArgumentException {
        if (args.length < VISIBLE_ARG_INDEX) {
            throw new InvalidArgumentException("Not enough parameters for show/hide settings tile");
        }
    }

    private void broadcastVisibility(final String action, final boolean visible) {
        final Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("VISIBLE", visible);
        context.sendBroadcast(intent);
    }

    /**
     * Sent with WARN severity; the exception detail goes only to the log.
     */
    private void reportError(final String message) {
        messageSender.send(DsMessage.make(message, MessageType.DEVICE_ERROR, MessageSeverity.WARN));
    }
}
