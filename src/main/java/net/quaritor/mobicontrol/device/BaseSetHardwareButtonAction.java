/*
 * Script command that sets what a hardware button does on a short or long press. execute parses
 * the arguments and checks that the first is short or long, in any case, and the second is one of
 * the known button names; only then does it call the subclass's applyButtonAction. Subclasses
 * persist their change through updateDatabase, which updates a content provider and, when at least
 * one row changed, records the values and selection in the action database. Invalid or unparsable
 * arguments, and a provider update that changes no row, are logged and sent as WARN-level
 * DEVICE_ERROR messages.
 */
package net.quaritor.mobicontrol.device;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.script.ScriptArgumentParser;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptException;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.util.InvalidArgumentException;

public abstract class BaseSetHardwareButtonAction implements ScriptCommand {

    public static final String SET_HARDWARE_BUTTON_ACTION = "set_hardware_button_action";

    private static final String PRESS_SHORT = "short";
    private static final String PRESS_LONG = "long";

    /**
     * Button names are looked up exactly, so they are case-sensitive, unlike the press type, which
     * ignores case.
     */
    private final static String[] BUTTON_NAMES = {"a1", "a2", "a3", "side_left", "a1_a2", "a2_a3", "a1_a3"};
    /**
     * Built once from BUTTON_NAMES for constant-time lookups in isValidArguments.
     */
    private static final Set<String> VALID_BUTTONS = new HashSet<>(Arrays.asList(BUTTON_NAMES));

    private final ScriptArgumentParser argumentParser;
    private final MessageBus messageSender;
    private final Logger2 logger;
    private final Context context;
    private final ActionDatabase actionDatabase;

    public BaseSetHardwareButtonAction(final Context context, final Logger2 logger, final MessageBus messageSender,
            final ScriptArgumentParser argumentParser, final ActionDatabase actionDatabase) {
        this.context = context;
        this.logger = logger;
        this.messageSender = messageSender;
        this.argumentParser = argumentParser;
        this.actionDatabase = actionDatabase;
    }

    @Override
    public ScriptResult execute(final String[] args) throws ScriptException {
        try {
            // Parsing can throw InvalidArgumentException, which is reported below the same way as
            // a validation failure.
            final ScriptArgumentParser.ScriptArguments parsedArgs = argumentParser.parse(args);
            ScriptResult result;
            if (isValidArguments(parsedArgs)) {
                // OK_RESULT is returned once applyButtonAction returns; a provider update that
                // changes no row only sends a warning and does not alter this result.
                applyButtonAction(parsedArgs);
                result = ScriptResult.OK_RESULT;
            } else {
                String errorMessage = "wrong arguments passed";
                logger.error("[BasePanasonicSetHardwareButtonAction][execute] " + errorMessage);
                messageSender.sendMessage(DsMessage.make(errorMessage, MessageType.DEVICE_ERROR, MessageSeverity.WARN));
                result = ScriptResult.FAILED_RESULT;
            }

            return result;
        } catch (final InvalidArgumentException e) {
            logger.error("[BasePanasonicSetHardwareButtonAction][execute] " + e.getMessage());
            messageSender.sendMessage(DsMessage.make(e.getMessage(), MessageType.DEVICE_ERROR, MessageSeverity.WARN));
            return ScriptResult.FAILED_RESULT;
        }
    }

    protected abstract void applyButtonAction(final ScriptArgumentParser.ScriptArguments parsedArgs);

    protected boolean isValidArguments(final ScriptArgumentParser.ScriptArguments args) {
        // Example: short with a2 passes, and LONG with side_left passes; short with A2 fails
        // because only the press type ignores case.
        return (PRESS_SHORT.equalsIgnoreCase(args.first()) || PRESS_LONG.equalsIgnoreCase(args.first()))
                && VALID_BUTTONS.contains(args.second());
    }

    protected void updateDatabase(final ContentValues cv, final String buttonName, final Uri destinationUri) {
        // The button name is passed as the selection string with no selection arguments; the
        // returned row count decides whether the change is recorded locally.
        final int updatedCount = context.getContentResolver().update(destinationUri, cv, buttonName, null);

        if (updatedCount > 0) {
            // Values and selection are stored only after the provider reports an updated row, so
            // the action database holds only applied changes.
            actionDatabase.storeValues(cv);
            actionDatabase.storeSelection(buttonName);
        } else {
            String errorMessage = "button action update failed";
            logger.warn("[BasePanasonicSetHardwareButtonAction][updateDatabase] " + errorMessage);
            messageSender.sendMessage(DsMessage.make(errorMessage, MessageType.DEVICE_ERROR, MessageSeverity.WARN));
        }
    }
}
