/*
 * Script command that wipes the device through WipeHandler and then sends a WARN message with a
 * localized text. It takes at most three arguments; one of the two wipe flags, written with a
 * leading slash, must sit in the first or second position, another flag there may ask to bypass
 * reset protection, and a delay option sets the seconds given to the handler, five by default. Any
 * other shape fails without calling the handler.
 */
package net.quaritor.mobicontrol.device;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.util.IntegerParser;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * The <code>WipeDeviceCommand</code> class wipes all data from the device.
 */
@SuppressWarnings({ "CdiInjectionPointsInspection", "checkstyle:classfanoutcomplexity" })
public class WipeDeviceCommand implements ScriptCommand {

    public static final String RESET_KEYWORD = "reset";
    public static final boolean DEFAULT_BYPASS_PROTECTION = false;
    public static final boolean DEFAULT_EXTERNAL_STORAGE = false;

    static final String DELAY_PARAM = "delay";
    static final int DEFAULT_DELAY_SECONDS = 5;
    static final char OPTION_PREFIX_DASH = '-';
    static final char OPTION_PREFIX_SLASH = '/';
    // Marker that parseIntOption uses as "option not found"; 1 marks a match.
    static final int NOT_FOUND_INDEX = 0;
    static final int ARG_LIMIT = 3; // reset command with max 3 args

    private final WipeHandler wipeHandler;
    private final MessageBus messageSender;
    private final Context context;

    @Inject
    WipeDeviceCommand(final MessageBus messageBus, final Context context, final WipeHandler wipeHandler) {
        this.wipeHandler = wipeHandler;
        this.messageSender = messageBus;
        this.context = context;
    }

    // SUPPRESS CHECKSTYLE Illegal Throws
    @Override
    public ScriptResult execute(final String[] args) {
        return wipeDevice(args);
    }

    // SUPPRESS CHECKSTYLE Regexp
    @SuppressWarnings({ "PMD.SystemPrintln", "PMD.NcssMethodCount" })
    private ScriptResult wipeDevice(final String[] args) {
        // More than three arguments fails at once, before any flag is read.
        if (args.length > ARG_LIMIT) {
            return ScriptResult.FAILED_RESULT;
        }

        // Either wipe flag lets the command go ahead, but only WIPE_DEVICE_AND_EXTERNAL_STORAGE
        // makes the first value passed to wipe true; WIPE_DEVICE alone passes false.
        final boolean wipeExternalAndStorage = hasWipeFlag(args, WipeFlag.WIPE_DEVICE);
        final boolean wipeDeviceAndStorage = hasWipeFlag(args, WipeFlag.WIPE_DEVICE_AND_EXTERNAL_STORAGE);

        if (!wipeExternalAndStorage && !wipeDeviceAndStorage) {
            return ScriptResult.FAILED_RESULT;
        }

        // Like the wipe flags, the bypass flag counts only in position 0 or 1.
        final boolean bypassFactoryProtection = hasWipeFlag(args, WipeFlag.BYPASS_FACTORY_DATA_RESET_PROTECTION);

        final int delay = parseIntOption(args, DELAY_PARAM, DEFAULT_DELAY_SECONDS);


        // The message is sent only after wipe returns; an exception from wipe propagates and no
        // message goes out.
        wipeHandler.wipe(wipeDeviceAndStorage, bypassFactoryProtection, delay);

        messageSender.send(DsMessage.make(
            context.getString(R.string.device_wipe_command),
            MessageType.CUSTOM_MESSAGE,
            MessageSeverity.WARN));

        return ScriptResult.OK_RESULT;
    }


    // Finds the first argument that is the option name after a single / or -, in any case, and
    // parses the argument after it. payloadIndex is incremented before the match test, so at a
    // match it already points to the next argument. Example: ["/x", "-delay", "10"] matches at
    // index 1, payloadIndex is 2, result 10. A missing option, a missing value, or a value
    // IntegerParser rejects gives defaultVal.
    static int parseIntOption(final String[] commandArgs, final String option, final int defaultVal) {
        int foundOption = NOT_FOUND_INDEX;
        int payloadIndex = 0;

        for (final String arg : commandArgs) {
            payloadIndex++;
            // The length check keeps a lone "/" or "-" from matching.
            if (arg.length() > 1 && (arg.charAt(0) == OPTION_PREFIX_SLASH || arg.charAt(0) == OPTION_PREFIX_DASH)
                && arg.substring(1).equalsIgnoreCase(option)) {
                foundOption = 1;
                break;
            }
        }

        int result = defaultVal;

        if (foundOption != NOT_FOUND_INDEX && payloadIndex < commandArgs.length) {
            final Optional<Integer> parseResult = IntegerParser.parse(commandArgs[payloadIndex]);
            if (parseResult.isPresent()) {
                result = parseResult.get();
            }
        }

        return result;
    }

    // Exact, case-sensitive match of "/" plus the flag's param name, looked for only at index 0
    // and 1; a dash prefix or a flag in third place is not seen. && binds tighter than ||, so each
    // length check guards its own index.
    private static boolean hasWipeFlag(final String[] wipeArgs, final WipeFlag wipeFlag) {
        final String fullFlag = OPTION_PREFIX_SLASH + wipeFlag.getParamName();
        int firstArgIndex = 0;
        int secondArgIndex = 1;
        return wipeArgs.length > firstArgIndex && wipeArgs[firstArgIndex].equals(fullFlag)
            || wipeArgs.length > secondArgIndex && wipeArgs[secondArgIndex].equals(fullFlag);
    }
}
